/*
 * GridView that measures its full content height so it can sit inside a scrolling parent without
 * scrolling itself.
 */
package com.selvenia.mobilephonemanagementcar.feedbackutils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView：量出全部行的高度，放在列表行里也能显示全。
 */
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure spec sizes use 30 bits, so the max value is shifted right by 2 to fit, and
        // AT_MOST lets the grid grow to all rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
