package com.lemon.faceu.editor.panel.text;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lemon.faceu.libdecorate.R;

/**
 * The text layer of the editors: shows the text the user typed over the picture, and opens the
 * text edit panel (a small fragment in the page's text container) to type or change it.
 */
public class EditTextLayout extends FrameLayout {

    /** Told when the edit panel opens (true, the page hides its tools) or closes (false). */
    public interface TextFragmentListener {
        void onTextFragmentShown(boolean hideTool);
    }

    /** Told when the text changed. */
    public interface EditContentListener {
        void onContentChanged();
    }

    private final TextView textView;
    private FragmentManager fragmentManager;
    private int containerId;
    private TextEditFragment editFragment;
    private TextFragmentListener textFragmentListener;
    private EditContentListener editContentListener;
    private boolean touchable = true;

    public EditTextLayout(Context context) {
        this(context, null);
    }

    public EditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setTextSize(24);
        textView.setTextColor(0xFFFFFFFF);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Binds the layer to the page: the edit panel is added to containerId through fragmentManager,
     * and the layer starts with text (null for none).
     */
    public void attach(ViewGroup root, FragmentManager fragmentManager, int containerId, String text) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        textView.setText(text);
    }

    public void setTextFragmentLsn(TextFragmentListener listener) {
        textFragmentListener = listener;
    }

    public void setEditContentLsn(EditContentListener listener) {
        editContentListener = listener;
    }

    /** Opens the edit panel with the current text. */
    public void showEditText() {
        if (isEditing()) {
            return;
        }
        editFragment = new TextEditFragment();
        editFragment.layout = this;
        fragmentManager.beginTransaction().add(containerId, editFragment).commitNowAllowingStateLoss();
        textView.setVisibility(View.INVISIBLE);
        if (textFragmentListener != null) {
            textFragmentListener.onTextFragmentShown(true);
        }
    }

    /** Closes the edit panel and shows what was typed. */
    public void closeEdit() {
        if (!isEditing()) {
            return;
        }
        String typed = editFragment.editText.getText().toString().trim();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editFragment.editText.getWindowToken(), 0);
        fragmentManager.beginTransaction().remove(editFragment).commitNowAllowingStateLoss();
        editFragment = null;
        textView.setVisibility(View.VISIBLE);
        if (!TextUtils.equals(typed, textView.getText())) {
            textView.setText(typed);
            if (editContentListener != null) {
                editContentListener.onContentChanged();
            }
        }
        if (textFragmentListener != null) {
            textFragmentListener.onTextFragmentShown(false);
        }
    }

    public boolean isEditing() {
        return editFragment != null;
    }

    public boolean hasText() {
        return !TextUtils.isEmpty(textView.getText());
    }

    public String getDecorateEditTextValue() {
        return textView.getText().toString();
    }

    /** While not touchable, the layer takes no touches. */
    public void setTouchAble(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return touchable && super.dispatchTouchEvent(ev);
    }

    /**
     * Gives the layer the size of the picture or video, at the top left of its parent (the widget
     * layer, which already sits over the media). The text stays centred on the media whether or
     * not keepRatio is set.
     */
    public void adjustLayout(RelativeLayout.LayoutParams layoutParams, boolean keepRatio) {
        setLayoutParams(new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height));
    }

    /** The edit panel: one line of text, closed by the keyboard's done key. */
    public static class TextEditFragment extends Fragment {
        EditTextLayout layout;
        EditText editText;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.layout_edit_text_panel, container, false);
            editText = (EditText) view.findViewById(R.id.et_decorate_text);
            editText.setText(layout.getDecorateEditTextValue());
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        layout.closeEdit();
                        return true;
                    }
                    return false;
                }
            });
            editText.requestFocus();
            return view;
        }
    }
}
