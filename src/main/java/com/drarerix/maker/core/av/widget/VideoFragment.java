/*
 * Shows a video in a RelativeLayout root sized from its arguments and the screen. It creates a
 * VideoWatcher lazily once a path is set. The flags paused, pausedInBackground and
 * pauseOnLifecycle decide whether lifecycle callbacks and the player's own start callback pause or
 * resume playback. Player events are forwarded to a parent fragment that implements
 * VideoStateListener.
 */
package com.drarerix.maker.core.av.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lemon.faceu.facade.R;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.utils.DeviceUtils;
import com.drarerix.maker.common.display.ScreenMetrics;
import com.drarerix.maker.core.camera.CameraFilterBase;

public class VideoFragment extends Fragment {

  /**
   * Must be set by updateLayout before initPlayer runs, which sizes the player from it.
   */
  FrameLayout.LayoutParams layoutParams;
  VideoWatcher player;
  private RelativeLayout layout;
  private VideoStateListener stateListener;

  String videoPath;
  boolean mLooping;
  float contentRatio;

  boolean paused = false;
  boolean pauseOnLifecycle = true;
  boolean mIsSilent = false;
  boolean pausedInBackground = false;
  boolean controlsVisible = true;
  private boolean topAlign = false;

  /**
   * Callbacks from the player; the last three are passed on to the parent fragment when it
   * listens.
   */
  VideoWatcher.PlaybackListener playerListener = new VideoWatcher.PlaybackListener() {
    @Override public void onStart() {
      Logger.d("FragmentVideo", "video onStart");
      // Playback can start after the page was paused or setPaused(true) was called, so it is
      // paused again at once.
      if (paused || pausedInBackground) {
        pausePlayer();
      }
    }

    @Override public void onStop() {
      Logger.d("FragmentVideo", "video onStop");
    }

    @Override public void onPlaybackPaused() {
      Logger.d("FragmentVideo", "video pausedByFocusLoss");
      if (stateListener != null) {
        stateListener.onPausedByFocusLoss();
      }
    }

    @Override public void started() {
      Logger.d("FragmentVideo", "video started");
      Logger.d("performance", "video started start");
      if (stateListener != null) {
        stateListener.started();
      }
    }

    @Override public void released() {
      Logger.d("FragmentVideo", "video released");
      Logger.d("performance", "video released start");
      if (stateListener != null) {
        stateListener.released();
      }
    }
  };
  /**
   * When set, the root wraps its content instead of being sized by content ratio.
   */
  boolean dontFitCameraRatio;
  private int cameraRatio;
  LayoutCallback layoutCallback;

  public interface VideoStateListener {
    void onPausedByFocusLoss();

    void started();

    void released();
  }

  public interface LayoutCallback {
    void onLayout(RelativeLayout.LayoutParams params);
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // Only the parent fragment is checked; the host activity is never used as the listener.
    Fragment fragment = getParentFragment();
    if (fragment instanceof VideoStateListener) {
      stateListener = (VideoStateListener) fragment;
    }
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    RelativeLayout root =
        (RelativeLayout) inflater.inflate(R.layout.frag_video, container, false);
    Logger.d("FragmentVideo", "onCreateView");
    // Without arguments videoPath stays null, so initPlayer returns and no player is created.
    Bundle args = getArguments();
    if (args != null) {
      videoPath = args.getString("video_path");
      mLooping = args.getBoolean("video_loop", true);
      contentRatio = args.getFloat("content_ratio");
      dontFitCameraRatio = args.getBoolean("dont_fit_camera_ratio");
      cameraRatio = args.getInt("camera_ratio");
    }

    this.layout = root;

    // Runs before initPlayer because the player is created with the width and height computed
    // here.
    updateLayout();

    initPlayer();

    return root;
  }

  /** The default player: playing, with sound, pausing with the page. */
  public void setupDefault() {
    // Only sets flags; a running player is not paused, resumed or muted by this call.
    paused = false;
    mIsSilent = false;
    pauseOnLifecycle = true;
  }

  /** Whether a tap on the video pauses and resumes it. */
  public void setControlsVisible(boolean visible) {
    controlsVisible = visible;
  }

  public void setLooping(boolean looping) {
    // Read only when the player shows a video, so it affects the next show call.
    mLooping = looping;
  }

  public void setLayoutCallback(LayoutCallback layoutCallback) {
    this.layoutCallback = layoutCallback;
  }

  public void setTopAlign(boolean topAlign) {
    // Read only by updateLayout, so it must be set before the view is created to take effect.
    this.topAlign = topAlign;
  }

  /**
   * The root's params are cast to FrameLayout.LayoutParams, so the container passed to
   * onCreateView must produce them. Example: screen width 1080 with ratio 0.75 gives height 1440.
   * For ratio 1.78 the height is 606, centred vertically within the real screen height.
   */
  void updateLayout() {
    layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
    if (dontFitCameraRatio) {
      layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    } else {
      layoutParams.width = ScreenMetrics.getScreenWidth();
      layoutParams.height = (int) (ScreenMetrics.getScreenWidth() / contentRatio);
      // A square video sits just below the camera top toolbar.
      if (contentRatio == 1) {
        layoutParams.topMargin = CameraFilterBase.topToolBarHeight;
      } else if (contentRatio < 1) {
        // A taller-than-wide video is placed below the toolbar when camera ratio is 1 on a
        // full-screen device. Otherwise it goes there only if topAlign is set and the toolbar fits
        // above it; else it starts at the top.
        if (cameraRatio == 1 && DeviceUtils.isFullScreen()) {
          layoutParams.topMargin = CameraFilterBase.topToolBarHeight;
        } else {
          if (ScreenMetrics.getScreenHeight() -  layoutParams.height >= CameraFilterBase.topToolBarHeight
              && topAlign) {
            layoutParams.topMargin = CameraFilterBase.topToolBarHeight;
          } else {
            layoutParams.topMargin = 0;
          }
        }
      } else {
        layoutParams.topMargin =
            (DeviceUtils.getRealScreenHeight() - layoutParams.height) / 2;
      }
    }
    layout.setLayoutParams(layoutParams);
    if (layoutCallback != null) {
      // The callback gets a copy as RelativeLayout params with the same size and top margin; only
      // the callback set when this runs is told.
      RelativeLayout.LayoutParams params =
          new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height);
      params.topMargin =

          layoutParams.topMargin;
      layoutCallback.onLayout(params);
    }
  }

  @Override public void onDestroyView() {
    // Dropping the reference makes the next view build a new VideoWatcher for its new layout.
    player = null;
    super.onDestroyView();
  }

  public void setPaused(boolean paused) {
    // Only the flag changes; it blocks resumePlayer and re-pauses on the player's start callback.
    this.paused = paused;
  }

  public boolean isPaused() {
    return paused;
  }

  @Override public void onPause() {
    super.onPause();
    Logger.d("FragmentVideo", "onPause");
    if (pauseOnLifecycle) {
      pausePlayer();
    }
    // Set even when lifecycle pausing is off, so a player that starts while in the background is
    // still paused by onStart.
    pausedInBackground = true;
  }

  @Override public void onResume() {
    super.onResume();
    Logger.d("FragmentVideo", "onResume");
    if (pauseOnLifecycle) {
      resumePlayer();
    }
    pausedInBackground = false;
  }

  public void pausePlayer() {
    if (player != null) player.pause();
  }

  public void resume() {
    resumePlayer();
  }

  public void stopPlayer() {
    if (player != null) player.resetPlayer();
  }

  public void resumePlayer() {
    // Creates the player first if needed, or reshows it if it was released. Resume runs only if
    // the player is not showing, not paused and available.
    initPlayer();
    if (player != null && !player.isShowing() && !paused && player.isAvailable()) {
      player.resume();
    }
  }

  public void mute() {
    // The flag is remembered so a player created later by initPlayer starts muted.
    mIsSilent = true;
    if (player != null) player.mute();
  }

  public void unmute() {
    mIsSilent = false;
    if (player != null) player.unmute();
  }

  private void initPlayer() {
    Logger.d("performance", "start init VideoWatcherWrap");
    // An empty or null path means no player is made and later calls on it are skipped.
    if (TextUtils.isEmpty(videoPath)) {
      return;
    }
    if (player == null) {
      player = new VideoWatcher(layout, layoutParams.width, layoutParams.height);
      player.show(videoPath, playerListener, mLooping);
      if (mIsSilent) {
        player.mute();
      }
    } else if (player.isReleased()) {
      player.show(videoPath, playerListener, mLooping);
    }
  }

  public void setVolume(float volume) {
    if (player != null) player.setVolume(volume);
  }
}
