/*
 * Shows a dialog with a title, HTML-rendered content and up to two text buttons, all fixed when it
 * is constructed. onCreate binds the views, fills them through initView, then initDialog blocks
 * outside-touch cancelling, swallows Back, and sets the window width to five sixths of the screen.
 * Button taps go to the DialogClickListener along with the dialog itself. The dialog never
 * dismisses itself, so closing it is the listener's job.
 */
package com.selvenia.mobilephonemanagementcar.customviews;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvenia.mobilephonemanagementcar.R;

/**
 * Title, content and button labels are fixed in the constructor. The one-argument constructor
 * leaves them empty, so both buttons are hidden.
 */
public class BanlanceDialog extends Dialog implements View.OnClickListener{
    /**
     * Only set by the full constructor, and onClick calls it without a null check.
     */
    private DialogClickListener listener;
    private Context context;
    private TextView dialog_tvCancel;
    private TextView dialog_tvPositive;
    private TextView mTvTitle;
    private TextView dialog_tvMsg;
    private String title="",content="",rightBtnText="",leftBtnText="";

    public BanlanceDialog(Context context){
        super(context);
        this.context=context;
    }

    public BanlanceDialog(Context context, int themeResId, String title, String content, String leftBtnText, String rightBtnText,
                          DialogClickListener listener){
        super(context,themeResId);
        this.context=context;
        this.title=title;
        this.content=content;
        this.leftBtnText=leftBtnText;
        this.rightBtnText=rightBtnText;
        this.listener=listener;
    }

    /**
     * Both button views are assigned in onCreate, so this has to be called after the dialog has
     * been shown.
     */
    public void setTextSize(int size){
        dialog_tvPositive.setTextSize(size);
        dialog_tvCancel.setTextSize(size);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_dialog);
        mTvTitle=(TextView) findViewById(R.id.balance_dialog_tv_title);
        dialog_tvMsg=(TextView) findViewById(R.id.balance_dialog_tv_msg);
        dialog_tvCancel=(TextView) this.findViewById(R.id.balance_dialog_tv_cancel);
        dialog_tvPositive=(TextView) this.findViewById(R.id.balance_dialog_tv_positive);
        dialog_tvPositive.setOnClickListener(this);
        dialog_tvCancel.setOnClickListener(this);
        // initView runs after the views are looked up because it writes the stored texts into
        // them.
        initView();
        initDialog(context);
    }

    private void initDialog(final Context context) {
        this.setCanceledOnTouchOutside(false);
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Back key events with a repeat count of zero are consumed, so Back does not close
                // the dialog; other keys return false and get default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    return true ;
                }
                return false;
            }
        });
        WindowManager wm = this.getWindow().getWindowManager();
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = this.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Dividing before multiplying truncates: a 1080-pixel-wide screen gives 180 * 5 = 900, and
        // a 1000-pixel-wide screen gives 166 * 5 = 830 instead of 833.
        p.width = (d.getWidth() / 6) * 5; // 宽度设置为屏幕的5/6
        this.getWindow().setAttributes(p);
    }

    private void initView() {
        mTvTitle.setText(title);
        SpannableStringBuilder builder = new SpannableStringBuilder(dialog_tvMsg.getText().toString());
        ForegroundColorSpan span= new ForegroundColorSpan(context.getResources().getColor(R.color.mainColor));
        // The content is parsed as HTML, so markup such as colour or bold tags inside it renders
        // styled.
        dialog_tvMsg.setText(Html.fromHtml(content));
        // An empty label hides its button entirely instead of showing a blank one.
        if (rightBtnText.equals("")){
            dialog_tvPositive.setVisibility(View.GONE);
        }else {
            dialog_tvPositive.setText(rightBtnText);
        }
        if (leftBtnText.equals("")){
            dialog_tvCancel.setVisibility(View.GONE);
        }else {
            dialog_tvCancel.setText(leftBtnText);
        }
    }

    @Override
    public void onClick(final View view) {
        // Handles both buttons in one method by matching the clicked view's id and passing this
        // dialog to the matching callback.
        switch (view.getId()) {
            case R.id.balance_dialog_tv_cancel:
                listener.onLeftBtnClick(this);
                break;
            case R.id.balance_dialog_tv_positive:
                listener.onRightBtnClick(this);
                break;
        }
    }

    /**
     * Each callback receives the dialog so the listener can dismiss it.
     */
    public interface DialogClickListener{
        /**
         * @param dialog   该dialog
         */
        void onLeftBtnClick(Dialog dialog);
        void onRightBtnClick(Dialog dialog);
    }
}
