package com.lemon.faceu.editor.panel.text;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * An EditText that tells its listener about keys pressed while the soft keyboard is up (the back key apart).
 */
public class KeyDownEditText extends AppCompatEditText {

    /** Told of the back key and of any other key pressed before the IME handles it. */
    public interface KeyDownListener {
        void onKeyBack();

        void onKeyOther();
    }

    private KeyDownListener keyDownLsn;

    public KeyDownEditText(Context context) {
        super(context);
    }

    public KeyDownEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyDownEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyDownLsn(KeyDownListener listener) {
        keyDownLsn = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyDownLsn != null && event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                keyDownLsn.onKeyBack();
            } else {
                keyDownLsn.onKeyOther();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
