/*
 * A TextWatcher that trims the watched EditText to maxLength characters after each change and puts
 * the cursor at the end of the kept text.
 */
package com.drarerix.maker.common.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText's text within a number of characters: what is typed beyond it is cut off.
 */
public class TextLimitWatcher implements TextWatcher {
    private final EditText editText;
    private final int maxLength;

    private TextLimitWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    public static TextLimitWatcher create(EditText editText, int maxLength) {
        return new TextLimitWatcher(editText, maxLength);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The end of the text is cut, wherever the new characters went: with limit 5, "abcdef"
        // becomes "abcde" with the cursor at 5. The delete calls this watcher again, but that call
        // finds the length within the limit.
        if (s.length() > maxLength) {
            s.delete(maxLength, s.length());
            editText.setSelection(maxLength);
        }
    }
}
