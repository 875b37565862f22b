package com.drarerix.maker.effect.music;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarerix.maker.common.events.EffectChangeEvent;
import com.drarerix.maker.common.events.MusicSwitchEvent;
import com.drarerix.maker.effect.EffectSession;
import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.libeffect.R;
import com.lm.components.thread.event.Event;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.thread.event.EventListener;

import java.util.HashMap;

/**
 * The on/off switch of a music sticker's music on the camera. It shows while a music sticker
 * (effect source 3) is applied and the camera allows it; a tap turns the sticker's sound off or
 * on again.
 */
public class MusicEffectSwitch {

    private static final int MUSIC_SOURCE = 3;

    private final ViewGroup parent;
    private final MusicEffectCallback callback;
    private final TextView switchView;

    private boolean enabled = true;
    private boolean musicSticker;
    private boolean musicOn = true;

    private final EventListener effectChangeListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            musicSticker = ((EffectChangeEvent) event).effectSource == MUSIC_SOURCE;
            musicOn = true;
            if (musicSticker) {
                callback.onStateOn();
            } else {
                callback.onStateNone();
            }
            refresh();
        }
    };

    public MusicEffectSwitch(ViewGroup parent, MusicEffectCallback callback) {
        this.parent = parent;
        this.callback = callback;
        switchView = new TextView(parent.getContext());
        switchView.setVisibility(View.GONE);
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        parent.addView(switchView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void toggle() {
        musicOn = !musicOn;
        EffectSession.getInstance().setSoundEnabled(parent.getContext(), musicOn);
        if (musicOn) {
            callback.onEnableAudio();
            callback.onStateOn();
        } else {
            callback.onStateOff();
        }
        EventCenter.getInstance().post(new MusicSwitchEvent());
        refresh();
    }

    private void refresh() {
        boolean show = enabled && musicSticker;
        boolean wasShown = switchView.getVisibility() == View.VISIBLE;
        switchView.setText(musicOn ? R.string.effecthost_music_on : R.string.effecthost_music_off);
        switchView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show && !wasShown) {
            callback.onShow();
        }
    }

    /** Whether the camera allows the switch now (not in follow-shot mode). */
    public void setEnable(boolean enable) {
        enabled = enable;
        refresh();
    }

    /** Listens for applied stickers while the camera shows. */
    public void onFragmentVisible() {
        EventCenter.getInstance().register("EffectChangeEvent", effectChangeListener);
    }

    public void onFragmentInvisible() {
        EventCenter.getInstance().unregister("EffectChangeEvent", effectChangeListener);
    }

    /** The camera pauses: the music stops with it and starts on again next time. */
    public void onPausePlay() {
        if (musicSticker && !musicOn) {
            musicOn = true;
            EffectSession.getInstance().setSoundEnabled(parent.getContext(), true);
            callback.onEnableAudio();
            callback.onStateOn();
            refresh();
        }
    }

    /** Reports that the switch was shown, with the music's name and the camera type. */
    public void reportShow(String musicName, String cameraType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("music", musicName);
        params.put("enter_from", cameraType);
        params.put("status", musicOn ? "on" : "off");
        DataReportManager.getInstance().report("show_music_switch", params);
    }
}
