package com.lemon.faceu.editor.panel.music;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The music entry at the top of the publish video editor: a tap opens the music panel.
 */
public class MusicControlLayout extends RelativeLayout {

    /** Told when the music entry is tapped. */
    public interface MusicControlListener {
        void onMusicEntryClick();
    }

    private final TextView entry;
    private MusicControlListener listener;

    public MusicControlLayout(Context context) {
        this(context, null);
    }

    public MusicControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        entry = new TextView(context);
        entry.setText("♪");
        addView(entry, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        entry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMusicEntryClick();
                }
            }
        });
    }

    public void setMusicControlLsn(MusicControlListener listener) {
        this.listener = listener;
    }

    public void setMusicEnabled(boolean enabled) {
        entry.setEnabled(enabled);
    }

    /** Dark text over a light picture edge (true), white otherwise. */
    public void setUpColor(boolean dark) {
        entry.setTextColor(dark ? Color.BLACK : Color.WHITE);
    }
}
