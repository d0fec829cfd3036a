/*
 * Clips an ImageView's drawing to a rectangle with 8 dp rounded corners, rebuilding the clip path
 * from the current size on each draw before the image is painted.
 */
package com.selvenia.mobilephonemanagementcar.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片（头像、状态图标）
 */
public class RoundedCornerImageView extends ImageView {

    private Path path = new Path();
    private RectF rect = new RectF();
    private float radius;

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputed every draw so the clip follows size changes; the path and rect fields are
        // reused instead of allocating in onDraw.
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Clipping before super.onDraw makes the drawn image itself take the rounded shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
