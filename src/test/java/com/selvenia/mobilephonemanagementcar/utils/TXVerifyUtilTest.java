/*
 * Runs under Robolectric so that a real EditText can be built, and checks that
 * TXVerifyUtil.isEmpty treats whitespace-only text as empty and sets the field's error to the
 * label followed by 不能为空.
 */
package com.selvenia.mobilephonemanagementcar.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TXVerifyUtilTest {

    @Test
    public void blankFieldIsEmptyAndTellsTheUser() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setText("  ");
        assertTrue(TXVerifyUtil.isEmpty(editText, "关键字"));
        assertEquals("关键字不能为空", editText.getError().toString());
        editText.setText("京A");
        assertFalse(TXVerifyUtil.isEmpty(editText, "关键字"));
    }
}
