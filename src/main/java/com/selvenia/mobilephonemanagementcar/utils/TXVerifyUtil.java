/*
 * Checks that a text field is not blank and, if it is, marks the field.
 */
package com.selvenia.mobilephonemanagementcar.utils;

import android.widget.EditText;

/**
 * 输入校验
 */
public class TXVerifyUtil {

    /**
     * 输入框为空（只有空格也算空）时在输入框上提示“xx不能为空”并返回true
     */
    public static boolean isEmpty(EditText editText, String fieldName) {
        if (editText.getText().toString().trim().length() == 0) {
            // Focus moves first, so the setError popup shows on the field the user must fill in.
            editText.requestFocus();
            editText.setError(fieldName + "不能为空");
            return true;
        }
        return false;
    }
}
