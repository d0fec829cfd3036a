/*
 * Builds a dialog from the same dialog_alert_add_details layout, with buttons laid out according
 * to a mode read once during creation. setMode takes effect only if called before the first show,
 * because onCreate calls initView a single time. setMessage, setTitle and setAlertDialogListener
 * touch views found in initView, so they must come after the dialog has been shown. Tapping OK
 * calls the listener but keeps the dialog open, while tapping No dismisses it first and then calls
 * the listener.
 */
package com.selvenia.mobilephonemanagementcar.customviews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvenia.mobilephonemanagementcar.R;

/**
 *  Dialog对话框
 */
public class AlertDialogUpdate extends Dialog {

    public static final int MODE_TWO_BUTTON = 0;//两个按钮
    public static final int MODE_ONE_BUTTON = 1;//一个按钮
    public static final int MODE_EDIT = 2;//可输入框

    private TextView mTvTitle;
    private TextView mTvMessage;
    private Button mBtnOk;
    private Button mBtnNo;
    private View mViewBtnDivider;
    private LinearLayout llEdit;
    /**
     * Two buttons unless setMode picks another mode before creation.
     */
    private int mCurrentMode = MODE_TWO_BUTTON;

    /**
     * May be null, and both click handlers skip the callback in that case.
     */
    private DialogInterface mDialogInterface;

    public AlertDialogUpdate(Context context) {
        super(context);
    }

    public AlertDialogUpdate(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setMode(int mode) {
        mCurrentMode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert_add_details);
        initView();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title_add_details);
        mTvMessage = (TextView) findViewById(R.id.tv_message);
        mBtnOk = (Button) findViewById(R.id.btn_yes);
        mBtnNo = (Button) findViewById(R.id.btn_no);
        mViewBtnDivider = findViewById(R.id.view_divider);
        llEdit = (LinearLayout) findViewById(R.id.llEdit);
        // Unknown mode values fall through every case and leave the layout's own button setup in
        // place.
        switch (mCurrentMode) {
            case MODE_TWO_BUTTON:
                mBtnOk.setVisibility(View.VISIBLE);
                mBtnNo.setVisibility(View.VISIBLE);
                mViewBtnDivider.setVisibility(View.VISIBLE);
                mBtnOk.setBackgroundResource(R.drawable.dialog_btn_negative);
                mBtnNo.setBackgroundResource(R.drawable.dialog_btn_positive);
                break;
            case MODE_ONE_BUTTON:
                // One-button mode hides only the No button and the divider and restyles OK with
                // the single-button background.
                mBtnNo.setVisibility(View.GONE);
                mViewBtnDivider.setVisibility(View.GONE);
                mBtnOk.setBackgroundResource(R.drawable.dialog_btn_only_one);
                break;
            case MODE_EDIT:
                mBtnOk.setVisibility(View.VISIBLE);
                mBtnNo.setVisibility(View.VISIBLE);
                // Edit mode shows the edit row and hides the message view, so message text set
                // later is not visible.
                llEdit.setVisibility(View.VISIBLE);
                mViewBtnDivider.setVisibility(View.VISIBLE);
                mTvMessage.setVisibility(View.GONE);
                mBtnOk.setBackgroundResource(R.drawable.dialog_btn_negative);
                mBtnNo.setBackgroundResource(R.drawable.dialog_btn_positive);
                break;
        }
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here, so closing on OK is left to the listener.
                if (mDialogInterface != null) {
                    mDialogInterface.OnOkClickListener();
                }
            }
        });
        mBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the cancel callback runs with the dialog already closed.
                AlertDialogUpdate.this.dismiss();
                if (mDialogInterface != null) {
                    mDialogInterface.OnCancelClickListener();
                }
            }
        });
    }

    public void setMessage(String msg) {
        mTvMessage.setText(msg);
    }

    /**
     * A String argument selects this overload over Dialog.setTitle, and it needs mTvTitle, which
     * only exists after onCreate.
     */
    public void setTitle(String title){
        mTvTitle.setText(title);
    }

    /**
     * Right text labels the OK button and left text labels the No button.
     */
    public void setAlertDialogListener(String btn_left_txt, String btn_right_txt,
                                       DialogInterface dialogInterface) {
        this.mDialogInterface = dialogInterface;
        mBtnOk.setText(btn_right_txt);
        mBtnNo.setText(btn_left_txt);
    }

    public interface DialogInterface {
        void OnOkClickListener();
        void OnCancelClickListener();
    }

}
