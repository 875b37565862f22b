package com.lemon.faceu.music;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.lemon.faceu.editor.panel.music.ChooseMusicPanel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The video editors' music panel: shows the music chooser in its container, keeps the chosen track and
 * plays it beside the preview.
 */
public class ExtraPanelController {

    /** Told when the panel opens (isHidden true: the editor's tools are hidden under it) or closes. */
    public interface VisibilityListener {
        void onPanelHiddenChanged(boolean isHidden);
    }

    private static final String KEY_PATH = "extra_panel_music_path";
    private static final String KEY_ID = "extra_panel_music_id";
    private static final String KEY_NAME = "extra_panel_music_name";

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final VisibilityListener visibilityListener;
    private final MusicSelectListener selectListener;
    private final List<MusicDownloadHandler> downloadHandlers = new ArrayList<>();

    private ChooseMusicPanel panel;
    private MediaPlayer player;
    private String musicPath;
    private String musicId;
    private String musicName;
    private boolean saving;

    public ExtraPanelController(FragmentManager fragmentManager, int containerId,
                                VisibilityListener visibilityListener, MusicSelectListener selectListener) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.visibilityListener = visibilityListener;
        this.selectListener = selectListener;
    }

    public void addDownloadHandler(MusicDownloadHandler handler) {
        downloadHandlers.add(handler);
    }

    public void removeDownloadHandler(MusicDownloadHandler handler) {
        downloadHandlers.remove(handler);
    }

    /** Opens the music chooser. */
    public void showPanel() {
        if (panel == null) {
            panel = new ChooseMusicPanel();
            panel.setSelectListener(new MusicSelectListener() {
                @Override
                public void onMusicCancel() {
                    setMusic(null, null, null);
                    selectListener.onMusicCancel();
                    hidePanel();
                }

                @Override
                public void onMusicSelected(int type, String path, String name) {
                    setMusic(path, null, name);
                    selectListener.onMusicSelected(type, path, name);
                    hidePanel();
                }
            });
        }
        fragmentManager.beginTransaction().replace(containerId, panel).commitAllowingStateLoss();
        visibilityListener.onPanelHiddenChanged(true);
    }

    /** Closes the music chooser if it is open. */
    public void hidePanel() {
        if (panel != null && panel.isAdded()) {
            fragmentManager.beginTransaction().remove(panel).commitAllowingStateLoss();
            visibilityListener.onPanelHiddenChanged(false);
        }
    }

    /** Closes an open panel; false when none was open. */
    public boolean onBackPressed() {
        if (panel != null && panel.isAdded()) {
            hidePanel();
            return true;
        }
        return false;
    }

    /** Takes back the music of an earlier edit. */
    public void restoreMusic(String path, String id, String name) {
        setMusic(path, id, name);
    }

    /** Keeps the chosen music in onSaveInstanceState's bundle. */
    public void saveState(Bundle state) {
        state.putString(KEY_PATH, musicPath);
        state.putString(KEY_ID, musicId);
        state.putString(KEY_NAME, musicName);
    }

    /** Takes back the music kept by onSaveInstanceState's bundle. */
    public void restoreState(Bundle state) {
        setMusic(state.getString(KEY_PATH), state.getString(KEY_ID), state.getString(KEY_NAME));
    }

    /** The chosen track's name, or null. */
    public String getMusicName() {
        return musicName;
    }

    public void pauseMusic() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resumeMusic() {
        if (player != null && !saving) {
            player.start();
        }
    }

    public void onPause() {
        pauseMusic();
    }

    public void onResume() {
        resumeMusic();
    }

    /** Saving composes the music itself: the preview's music stops meanwhile. */
    public void onSaveStart() {
        saving = true;
        pauseMusic();
    }

    public void onSaveEnd() {
        saving = false;
    }

    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void setMusic(String path, String id, String name) {
        musicPath = path;
        musicId = id;
        musicName = name;
        onDestroy();
        if (path == null || path.isEmpty()) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setLooping(true);
            player.prepare();
        } catch (IOException e) {
            player.release();
            player = null;
        }
    }
}
