/*
 * Builds a title-less dialog in code: a white padded column with the message text over a row of
 * two equal-width buttons. Both buttons share the dialog's own onClick, which picks the left or
 * right callback by button identity and passes the dialog itself so the listener can act on it.
 */
package com.selvenia.mobilephonemanagementcar.customviews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：一段内容加左右两个按钮，按钮只回调，是否关闭由调用者决定
 */
public class MyDialog extends Dialog implements View.OnClickListener {

    private DialogClickListener listener;
    private Button btnLeft;
    private Button btnRight;

    /**
     * The theme goes to Dialog and styles the window; the listener must be non-null because
     * onClick calls it without a check.
     */
    public MyDialog(Context context, int theme, String content, String leftBtnText, String rightBtnText,
                    DialogClickListener listener) {
        super(context, theme);
        this.listener = listener;
        // A window feature can only be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, used for the outer padding and for the gap above the buttons.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding);
        TextView tvContent = new TextView(context);
        tvContent.setTextColor(0xFF333333);
        tvContent.setTextSize(16);
        tvContent.setText(content);
        layout.addView(tvContent);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, padding, 0, 0);
        btnLeft = new Button(context);
        btnLeft.setText(leftBtnText);
        btnLeft.setOnClickListener(this);
        // Zero width with weight 1 gives each button half the row.
        buttons.addView(btnLeft, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        btnRight = new Button(context);
        btnRight.setText(rightBtnText);
        btnRight.setOnClickListener(this);
        buttons.addView(btnRight, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        // Identity comparison against the stored buttons, since one listener serves both.
        if (v == btnLeft) {
            listener.onLeftBtnClick(this);
        } else if (v == btnRight) {
            listener.onRightBtnClick(this);
        }
    }

    public interface DialogClickListener {
        void onRightBtnClick(Dialog dialog);

        void onLeftBtnClick(Dialog dialog);
    }
}
