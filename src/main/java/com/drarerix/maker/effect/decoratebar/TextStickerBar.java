package com.drarerix.maker.effect.decoratebar;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.libeffect.R;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The editor of a text sticker's text: a text field with a done button over the camera or the
 * editor. While it is open the host hides its bottom controls; done hands the text to the host,
 * which passes it to the effect engine.
 */
public class TextStickerBar {

    /** Kotlin-style entry for the static helpers, as the callers use it. */
    public static final Companion Companion = new Companion();

    private final ViewGroup root;
    private final Function1<Boolean, Unit> onControlsVisible;
    private final Function1<String, Unit> onTextDone;
    private final Function0<Boolean> needsPadding;

    /** The text each text sticker starts with, by effect id. */
    private final LongSparseArray<String> defaultTexts = new LongSparseArray<>();

    private LinearLayout editorView;
    private EditText editText;
    private long editingEffectId = -1L;

    public TextStickerBar(ViewGroup root, Function1<Boolean, Unit> onControlsVisible, Function1<String, Unit> onTextDone,
                          Function0<Boolean> needsPadding) {
        this.root = root;
        this.onControlsVisible = onControlsVisible;
        this.onTextDone = onTextDone;
        this.needsPadding = needsPadding;
    }

    public void setDefaultText(long effectId, String text) {
        defaultTexts.put(effectId, text);
    }

    /** Opens the editor for the sticker with its text (or its default text) and the keyboard. */
    public void showTextEditor(Activity activity, long effectId, String text, int x) {
        if (editorView == null) {
            createEditor(activity);
        }
        editingEffectId = effectId;
        String initial = TextUtils.isEmpty(text) ? defaultTexts.get(effectId, "") : text;
        editText.setText(initial);
        editText.setSelection(editText.getText().length());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editorView.getLayoutParams();
        params.bottomMargin = needsPadding.invoke() ? (int) (48 * activity.getResources().getDisplayMetrics().density) : 0;
        editorView.setLayoutParams(params);
        editorView.setVisibility(View.VISIBLE);
        onControlsVisible.invoke(false);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Closes an open editor without taking its text; returns whether one was open. */
    public boolean handleBack(Activity activity) {
        if (editorView == null || editorView.getVisibility() != View.VISIBLE) {
            return false;
        }
        closeEditor(activity);
        return true;
    }

    private void createEditor(final Activity activity) {
        FrameLayout layer = new FrameLayout(activity);
        editorView = new LinearLayout(activity);
        editorView.setOrientation(LinearLayout.HORIZONTAL);
        editorView.setGravity(Gravity.CENTER_VERTICAL);
        editorView.setBackgroundColor(0xCC000000);
        editText = new EditText(activity);
        editText.setSingleLine(true);
        editorView.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView doneView = new TextView(activity);
        doneView.setText(R.string.effecthost_text_done);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                reportEvent("click_sticker_edit_done", editingEffectId);
                closeEditor(activity);
                onTextDone.invoke(text);
            }
        });
        editorView.addView(doneView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        layer.addView(editorView, params);
        editorView.setVisibility(View.GONE);
        root.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void closeEditor(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        editorView.setVisibility(View.GONE);
        editingEffectId = -1L;
        onControlsVisible.invoke(true);
    }

    private static void reportEvent(String event, long effectId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sticker_id", String.valueOf(effectId));
        DataReportManager.getInstance().report(event, params);
    }

    /** Static helpers of the bar. */
    public static final class Companion {

        private Companion() {
        }

        /** Reports a text sticker event with the sticker's id. */
        public void reportEvent(String event, long effectId) {
            TextStickerBar.reportEvent(event, effectId);
        }
    }
}
