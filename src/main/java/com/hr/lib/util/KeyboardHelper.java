/*
 * Hides the soft keyboard for the window a given view belongs to, using the input method service
 * fetched once at construction.
 */
package com.hr.lib.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class KeyboardHelper {
    private final InputMethodManager inputManager;

    public KeyboardHelper(Context context) {
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void hideKeyboard(View view) {
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
