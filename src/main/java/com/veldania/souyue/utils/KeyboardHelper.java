/*
 * When a touch lands on the activity's content view while the bound EditText has focus, it hides
 * the soft keyboard and clears that field's focus.
 */
package com.veldania.souyue.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 点击输入框以外的地方时收起软键盘并让输入框失去焦点
 */
public class KeyboardHelper {

    private final Activity activity;

    public KeyboardHelper(Activity activity) {
        this.activity = activity;
    }

    public void bindEditText(final EditText editText) {
        // Replaces any touch listener already on the content view, so only the last EditText bound
        // is handled.
        activity.findViewById(android.R.id.content).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && editText.hasFocus()) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    editText.clearFocus();
                }
                // Returns false so the touch still goes on to its normal handling.
                return false;
            }
        });
    }
}
