package com.selvenia.mobilephonemanagementcar.gestures;

/**
 * 手势监听
 */
public interface OnGestureListener {

    /**
     * 和用户手指的移动匹配的
     * @param dx delta x
     * @param dy delta y
     */
    void onDrag(float dx, float dy);

    /**
     * 手势缩放
     * @param scaleFactor 缩放因子
     * @param focusX 缩放点的x
     * @param focusY 缩放点的y
     */
    void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * 手势滑动
     * @param startX 开始点的x
     * @param startY 开始点的y
     * @param velocityX 滑动的x向速率
     * @param velocityY 滑动的y向速率
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);
}
