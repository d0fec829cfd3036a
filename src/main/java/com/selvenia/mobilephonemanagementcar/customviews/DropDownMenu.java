/*
 * Builds a tab row above a frame that stacks the caller's content, a translucent mask and a white
 * popup holder, in that order, so later children draw on top. setDropDownMenu must run once before
 * any tab is tapped, and it pairs tab i with popup view i by index. current_tab_position is the
 * only state: switchMenu highlights a tab and shows its popup and the mask, and closeMenu undoes
 * that and resets the position to -1. Tapping the mask or the open tab closes the menu, and
 * tapping another tab switches to it.
 */
package com.selvenia.mobilephonemanagementcar.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvenia.mobilephonemanagementcar.R;

import java.util.List;

/**
 * 下拉筛选菜单：上面一排标签，点标签在内容上方展开对应的弹出视图，遮罩盖住其余内容。
 */
public class DropDownMenu extends LinearLayout {

    private LinearLayout tabMenuView;    // 标签栏
    private FrameLayout containerView;   // 内容、遮罩、弹出视图叠在一起
    private FrameLayout popupMenuViews;
    private View maskView;
    private int current_tab_position = -1; // 展开的标签，-1 表示都没展开

    /**
     * Only the XML-inflation constructor exists; the tab row wraps its content and the frame takes
     * the rest of the height.
     */
    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        addView(tabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        containerView = new FrameLayout(context);
        addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 第 i 个标签打开 popupViews 的第 i 个视图。
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        // 12 dp converted to pixels; at a density of 3.0 this gives 36 px of top and bottom
        // padding on each tab.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabTexts.size(); i++) {
            final TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setText(tabTexts.get(i));
            tab.setTextColor(getResources().getColor(R.color.color_FF333333));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMenu(tab);
                }
            });
            // Zero width with weight 1 splits the row evenly, e.g. three tabs on a 1080 px row get
            // 360 px each.
            tabMenuView.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        // Added first so it lies beneath the mask and the popups in the frame's drawing order.
        containerView.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        maskView = new View(getContext());
        // Alpha 0x88 is about 53% opaque black over the content.
        maskView.setBackgroundColor(0x88000000);
        maskView.setVisibility(View.GONE);
        // The mask fills the frame, so a tap anywhere outside the popup lands here and closes the
        // menu instead of reaching the content.
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        containerView.addView(maskView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        popupMenuViews = new FrameLayout(getContext());
        popupMenuViews.setBackgroundColor(Color.WHITE);
        popupMenuViews.setVisibility(View.GONE);
        // Every popup starts hidden so switchMenu shows only the one for the open tab; popupViews
        // needs an entry for every tab index.
        for (int i = 0; i < popupViews.size(); i++) {
            popupViews.get(i).setVisibility(View.GONE);
            popupMenuViews.addView(popupViews.get(i), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Added last with wrap-content height so the popup sits at the top of the frame above the
        // mask.
        containerView.addView(popupMenuViews, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 改的是当前展开的标签的文字。
     */
    public void setTabText(String text) {
        // With no tab open nothing changes, so it has to be called while the menu is showing,
        // before closeMenu.
        if (current_tab_position != -1) {
            ((TextView) tabMenuView.getChildAt(current_tab_position)).setText(text);
        }
    }

    /**
     * Resets the tab color, hides the open popup, its holder and the mask, then returns to -1;
     * with nothing open it is a no-op.
     */
    public void closeMenu() {
        if (current_tab_position != -1) {
            ((TextView) tabMenuView.getChildAt(current_tab_position))
                    .setTextColor(getResources().getColor(R.color.color_FF333333));
            popupMenuViews.getChildAt(current_tab_position).setVisibility(View.GONE);
            popupMenuViews.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
            current_tab_position = -1;
        }
    }

    public boolean isShowing() {
        return current_tab_position != -1;
    }

    /**
     * 点已展开的标签收起，点别的标签换成它的弹出视图。
     */
    private void switchMenu(View target) {
        // The tab index equals the popup index because both were added in the same loop order.
        int position = tabMenuView.indexOfChild(target);
        if (position == current_tab_position) {
            closeMenu();
            return;
        }
        // Closing first keeps at most one popup and one highlighted tab; e.g. with tab 0 open,
        // tapping tab 2 hides popup 0 and grays tab 0 before showing popup 2.
        closeMenu();
        current_tab_position = position;
        ((TextView) target).setTextColor(getResources().getColor(R.color.mainColor));
        popupMenuViews.getChildAt(position).setVisibility(View.VISIBLE);
        popupMenuViews.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.VISIBLE);
    }
}
