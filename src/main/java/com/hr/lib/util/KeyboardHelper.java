package com.hr.lib.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class KeyboardHelper {
    private final InputMethodManager mInputManager;

    public KeyboardHelper(Context context) {
        mInputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void hideKeyboard(View view) {
        mInputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
