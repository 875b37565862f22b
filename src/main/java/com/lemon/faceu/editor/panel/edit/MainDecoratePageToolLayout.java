package com.lemon.faceu.editor.panel.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lemon.faceu.editor.panel.music.MusicControlLayout;
import com.lemon.faceu.libdecorate.R;

/**
 * The tool column of the picture and video editors: text, brush and music buttons.
 */
public class MainDecoratePageToolLayout extends LinearLayout {
    private final View textButton;
    private final View penButton;
    private final View musicButton;

    public MainDecoratePageToolLayout(Context context) {
        this(context, null);
    }

    public MainDecoratePageToolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_main_decorate_page_tool, this);
        textButton = findViewById(R.id.btn_decorate_tool_text);
        penButton = findViewById(R.id.btn_decorate_tool_pen);
        musicButton = findViewById(R.id.btn_decorate_tool_music);
    }

    public void setTextClkLsn(OnClickListener listener) {
        textButton.setOnClickListener(listener);
    }

    public void setPenClkLsn(OnClickListener listener) {
        penButton.setOnClickListener(listener);
    }

    /** The music button shows only once it has a listener (the video editor sets one). */
    public void setMusicClkLsn(OnClickListener listener) {
        musicButton.setOnClickListener(listener);
        musicButton.setVisibility(VISIBLE);
    }

    /** The music button shows and a tap on it opens the editor's music entry. */
    public void setMusicControlLsn(final MusicControlLayout.MusicControlListener listener) {
        setMusicClkLsn(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMusicEntryClick();
            }
        });
    }

    /** Marks the music button as chosen once the music panel opened. */
    public void onMusicClicked() {
        musicButton.setSelected(true);
    }

    public void hideMusicButton() {
        musicButton.setVisibility(GONE);
    }

    /** Hides the text and brush buttons (publish entry, long videos). */
    public void hideEditTools() {
        textButton.setVisibility(GONE);
        penButton.setVisibility(GONE);
    }

    /** Long videos keep only the music button. */
    public void enableLongVideoMode() {
        musicButton.setVisibility(VISIBLE);
    }

    /** The grid picture puts the tools in a row. */
    public void applyGridLayout() {
        setOrientation(HORIZONTAL);
    }
}
