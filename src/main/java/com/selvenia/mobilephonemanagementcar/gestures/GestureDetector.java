/*
 * Defines a touch-gesture detector that takes MotionEvents, reports to an OnGestureListener, and
 * tells whether scaling is in progress.
 */
package com.selvenia.mobilephonemanagementcar.gestures;

import android.view.MotionEvent;

/**
 * 手势检测接口
 */
public interface GestureDetector {

    /**
     * 设置手势监听
     * @param mListener
     */
    void setOnGestureListener(OnGestureListener mListener);

    /**
     * 是否手势缩放
     * @return
     */
    boolean isScaling();

    boolean onTouchEvent(MotionEvent event);

}
