/*
 * Links an EditText to a clear button. The button is hidden while the field is empty and shown
 * once it has text, and tapping it empties the field. Every text change and every clear re-checks
 * the button's visibility.
 */
package com.hr.yjretail.orderlib.util;

import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class ClearTextHelper {

    private View clearButton;
    /**
     * Compared only when the text is empty: INVISIBLE keeps the button's layout space, and any
     * other value makes it GONE. Nothing in this class changes it.
     */
    private int emptyVisibility=View.INVISIBLE;
    private EditText editText;

    public ClearTextHelper(@Nullable EditText editText) {
        this.editText = editText;
    }

    /**
     * Sets the initial visibility at once, then adds a text watcher and a click listener. Calling
     * it again adds a further watcher, so it is meant to be called once per helper.
     */
    public void bindClearButton(@Nullable View clearButton) {
        this.clearButton = clearButton;
        updateClearVisibility();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearVisibility();
            }
        });

        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visibility update after clearing duplicates what the watcher does on the
                // same change; either one keeps the button hidden afterwards.
                editText.getText().clear();
                updateClearVisibility();
            }
        });
    }

    private void updateClearVisibility(){
        if (editText.length() == 0) {
            clearButton.setVisibility(emptyVisibility==View.INVISIBLE?View.INVISIBLE:View.GONE);//也可能是GONE
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }
}
