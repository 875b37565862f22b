/*
 * Hides parts of the screen while this effect is active and drives recording from engine commands.
 * onResume snapshots the holder view's tree through ViewBackup, which keeps the keep ids shown,
 * moves the hide ids offscreen and hides whatever else is visible. It then registers a
 * background-event listener and an engine record-command listener. onPause undoes all three and
 * stops the recorder. Engine start, end and stop commands are posted onto the main thread as
 * recorder calls, going to the background stops an active recording, and the back key is swallowed
 * while recording.
 */
package com.drarerix.maker.effect.gameeffect.engine;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.lemon.pieffect.EffectEngineWrapper;
import com.lm.components.thread.event.Event;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.thread.event.EventListener;
import com.drarerix.maker.effect.gameeffect.core.DelegatingEffect;
import com.drarerix.maker.effect.gameeffect.core.EffectGroup;
import com.drarerix.maker.effect.gameeffect.core.GameEffectManager;
import com.drarerix.maker.effect.gameeffect.core.RecorderHost;
import com.drarerix.maker.effect.gameeffect.core.RecordingEffect;
import com.drarerix.maker.effect.gameeffect.core.ViewEffect;

import java.util.HashMap;
import java.util.Map;

/**
 * 隐藏部分页面组件
 * 录制逻辑
 */
public class BackgroundHideEffect extends EffectGroup {
    /**
     * One instance is kept so that the listener object registered in onResume is the same one
     * removed in onPause.
     */
    private final GoBackgroundListener backgroundListener = new GoBackgroundListener();

    /**
     * Filled by onResume with the original state of each view it changed. onPause restores from
     * it, so onResume must have run first.
     */
    private Map<View, ViewBackup.ViewSnapshot> viewSnapshots;

    /**
     * keepIds are made visible along with their ancestors, and hideIds are moved offscreen and
     * disabled. disableIds only change how a fully hidden view is dismissed, using GONE instead of
     * INVISIBLE. The arrays are stored as given.
     */
    private Integer[] keepIds;
    private Integer[] hideIds;
    private Integer[] disableIds;

    public BackgroundHideEffect() {
        setRecorderHost(new RecordingEffect(null));
        setHolder(new ViewEffect(null));
        // No view of its own: the editors release the view delegate when they close, and an empty
        // delegate makes that do nothing.
        setViewDelegate(new DelegatingEffect(null));
    }

    public BackgroundHideEffect(Integer[] keeps, Integer[] hideIds, Integer[] disables) {
        setRecorderHost(new RecordingEffect(null));
        setHolder(new ViewEffect(null));
        // No view of its own: the editors release the view delegate when they close, and an empty
        // delegate makes that do nothing.
        setViewDelegate(new DelegatingEffect(null));

        keepIds = keeps;
        this.hideIds = hideIds;
        disableIds = disables;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any mode other than 1 makes ViewBackup use GONE instead of INVISIBLE when it fully hides
        // the view with that id.
        Map<Integer, Integer> overrides = new HashMap<>();
        if (disableIds != null) {
            for (Integer id : disableIds) {
                // 0：隐藏时设为 GONE
                overrides.put(id, 0);
            }
        }
        // Changes the views right away and returns what it changed. The hide ids go in the slot
        // that ViewBackup treats as views to move offscreen.
        viewSnapshots = ViewBackup.captureStates(getHolder().getView(), keepIds, hideIds, overrides);

        EventCenter.getInstance().register("GoBackgroundEvent", backgroundListener);
        EffectEngineWrapper.setOnRecordCommondListener(new RecordCommandListener());
    }

    @Override
    public void onPause() {
        // Only properties still holding the values set in onResume are put back, so changes made
        // meanwhile by other code stay.
        ViewBackup.restoreStates(viewSnapshots);

        super.onPause();
        // Stops any recording still running once the effect leaves the screen.
        getRecorderHost().stop();

        EventCenter.getInstance().unregister("GoBackgroundEvent", backgroundListener);
        // Clearing the engine listener means record commands after pause no longer reach this
        // recorder host.
        EffectEngineWrapper.setOnRecordCommondListener(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getRecorderHost().isRecording()) {
                // 录制中拦截返回键
                return true;
            }
            // When not recording and the recorder status is 0, back leaves this effect by clearing
            // the current effect, and the key is consumed.
            if (getRecorderHost().getStatus() == 0) {
                GameEffectManager.setCurrent(null);
                return true;
            }
        }
        // Any other key, or back in any other status, is left for other handlers.
        return false;
    }

    /**
     * Bridges engine record commands to the recorder host. The engine's pause and resume commands
     * are ignored.
     */
    private class RecordCommandListener implements EffectEngineWrapper.OnRecordCommandListener {
        /**
         * Every command is posted to the main looper, so recorder calls run on the main thread
         * whatever thread the engine calls from.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void onStartRecordCommand() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getRecorderHost().start();
                }
            });
        }

        @Override
        public void onEndRecordCommand() {
            // An engine end command pauses the recording rather than stopping it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getRecorderHost().pause();
                }
            });
        }

        @Override
        public void onStopRecordCommand() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Stop is followed by reset, the same pair used when the app goes to the
                    // background.
                    getRecorderHost().stop();
                    getRecorderHost().reset();
                }
            });
        }

        @Override
        public void onPauseRecordCommand() {
        }

        @Override
        public void onResumeRecordCommand() {
        }
    }

    /**
     * Reacts to the GoBackgroundEvent registered in onResume. It does nothing if there is no
     * recorder or nothing is being recorded.
     */
    private class GoBackgroundListener implements EventListener {
        @Override
        public void onEvent(Event event) {
            RecorderHost recorderHost = getRecorderHost();
            if (recorderHost.getRecorder() != null) {
                if (recorderHost.isRecording()) {
                    recorderHost.stop();
                    recorderHost.reset();
                }
            }
        }
    }

}
