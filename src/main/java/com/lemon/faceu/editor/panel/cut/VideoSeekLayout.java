package com.lemon.faceu.editor.panel.cut;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import java.io.IOException;

/**
 * The gallery video editor's seek bar: shows the play position inside the clip and lets the user seek;
 * the clip is the first seconds of the video, at most the given clip length.
 */
public class VideoSeekLayout extends FrameLayout {

    /** Told of the clip range and of the user's seeks (positions in seconds). */
    public interface OnVideoSeekBarSeekListener {
        void onSeekRangeChanged(float start, float duration);

        void onSeekBegin();

        void onSeekFinish();

        void onSeekTo(float pos);
    }

    private static final int STEPS = 1000;

    private final SeekBar seekBar;
    private OnVideoSeekBarSeekListener listener;
    private float clipDurationSec;

    public VideoSeekLayout(Context context) {
        this(context, null);
    }

    public VideoSeekLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekBar = new SeekBar(context);
        seekBar.setMax(STEPS);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    listener.onSeekTo(clipDurationSec * progress / STEPS);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onSeekBegin();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onSeekFinish();
                }
            }
        });
    }

    /**
     * Sets the video and the longest clip in seconds; the seek mode is kept for the layout's own bar style.
     */
    public void init(String videoPath, int maxClipSec, int seekMode) {
        float videoSec = maxClipSec;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (ms != null) {
                videoSec = Long.parseLong(ms) / 1000f;
            }
        } catch (RuntimeException e) {
            // an unreadable video keeps the longest clip
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                // nothing held any longer
            }
        }
        clipDurationSec = Math.min(videoSec, maxClipSec);
    }

    public void setmOnVideoSeekBarSeekListener(OnVideoSeekBarSeekListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onSeekRangeChanged(0, clipDurationSec);
        }
    }

    /** Moves the position mark; step is the played fraction of the clip (0..1). */
    public void setCurrentPos(float step) {
        seekBar.setProgress((int) (step * STEPS));
    }
}
