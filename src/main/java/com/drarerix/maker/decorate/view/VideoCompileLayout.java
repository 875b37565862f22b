package com.drarerix.maker.decorate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The cover shown over the video editor while a video is made: a spinner with the processing
 * text, then the finish or failed text.
 */
public class VideoCompileLayout extends RelativeLayout {

    private final ProgressBar progressBar;
    private final TextView textView;
    private String textProcessing = "";
    private String textFinish = "";
    private String textFailed = "";

    public VideoCompileLayout(Context context) {
        this(context, null);
    }

    public VideoCompileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x99000000);
        // Takes the touches, so the editor below cannot be used while a video is made.
        setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        progressBar = new ProgressBar(context);
        box.addView(progressBar);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        box.addView(textView);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(box, params);
    }

    public void setTextProcessing(String text) {
        textProcessing = text;
    }

    public void setTextFinish(String text) {
        textFinish = text;
    }

    public void setTextFailed(String text) {
        textFailed = text;
    }

    /** Shows the spinner with the processing text. */
    public void startProcessing() {
        progressBar.setVisibility(View.VISIBLE);
        textView.setText(textProcessing);
    }

    /** Hides the spinner and shows the finish or the failed text. */
    public void showResult(boolean success) {
        progressBar.setVisibility(View.GONE);
        textView.setText(success ? textFinish : textFailed);
    }
}
