/*
 * Runs the GIF decoration screen: a looping, muted-control video preview with an optional caption
 * overlay, a normal/quick speed toggle, and save and share actions that turn the clip plus a
 * rendered overlay bitmap into a GIF. initView lays out the views, wires the listeners and reads
 * the arguments. Speed changes go through setSpeed, prepareSpeedVideo and loadVideo, and the
 * converted normal-speed clip is cached in normalVideoPath. Saving goes through
 * checkPermissionAndSave, saveGif and a VideoMaskTask whose gifCallback restores the UI on the
 * main handler, while generateGif gives the share flow the same GIF as an Observable. resultPath
 * is shared state: it holds the last built GIF and is cleared whenever the caption or speed
 * changes.
 */
package com.drarerix.maker.business.decorate.gif;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lemon.faceu.contants.Constants;
import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.editor.panel.text.KeyDownEditText;
import com.lemon.faceu.facade.R;
import com.lemon.faceu.openglfilter.movie.MovieProcessor;
import com.lemon.faceu.plugin.camera.datareport.CameraReportManager;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.uimodule.base.FullScreenFragment;
import com.lemon.faceu.uimodule.base.UiFragment;
import com.lemon.faceu.uimodule.view.EffectsButton;
import com.lemon.faceu.uimodule.view.ImageTextBtn;
import com.lm.components.permission.PermissionHelper;
import com.lm.components.permission.PermissionRequestBuilder;
import com.lm.components.permission.callback.PermissionGuideCallback;
import com.lm.components.permission.callback.PermissionResult;
import com.lm.components.permission.callback.PermissionResultCallback;
import com.lm.components.utils.AppUtils;
import com.lm.components.utils.DensityUtils;
import com.lm.components.utils.DeviceUtils;
import com.lm.components.utils.ExifUtils;
import com.lm.components.utils.KeyboardUtils;
import com.lm.components.utils.LocaleUtils;
import com.lm.components.utils.ScreenUtils;
import com.lm.components.utils.ToastUtils;
import com.lm.share.ShareInitializer;
import com.lm.share.pojo.ShareAppType;
import com.drarerix.maker.business.decorate.GifReportHelper;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.EffectStorage;
import com.drarerix.maker.common.ffmpeg.FFmpegExecutor;
import com.drarerix.maker.common.ffmpeg.VideoMaskTask;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.drarerix.maker.common.util.ObservableTask;
import com.drarerix.maker.common.display.ScreenMetrics;
import com.drarerix.maker.common.util.TextLimitWatcher;
import com.drarerix.maker.common.utlis.ViewLabelHelper;
import com.drarerix.maker.common.utlis.WatermarkInfo;
import com.drarerix.maker.common.utlis.WatermarkManager;
import com.drarerix.maker.core.av.widget.VideoFragment;
import com.drarerix.maker.core.camera.CameraFilterBase;
import com.drarerix.maker.core.deeplink.DeeplinkRouter;
import com.drarerix.maker.decorate.callback.DecorateCallback;
import com.drarerix.maker.decorate.report.ReportHelper;
import com.drarerix.maker.effect.decoratebar.EffectDecorateBar;
import com.drarerix.maker.libpermission_tips.PermissionGuideActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides generateGif for GifFactory callers such as the share fragment. Every button handler,
 * callback and lifecycle method here reads and writes the same mutable fields, all from the main
 * thread.
 */
public class GifDecorateFragment extends FullScreenFragment implements GifFactory {
    /**
     * Two dp of clearance subtracted in computeEditOffset so the raised edit field stops just
     * above the keyboard rather than touching it.
     */
    static final int smallMargin = DensityUtils.dpToPx(2.0f);

    /**
     * Stored by setPresenter; the calling screen must set it.
     */
    protected DecorateCallback presenter;

    View maskView;
    FrameLayout watermarkLayout;
    ImageView watermarkView;
    RelativeLayout contentLayout;

    /**
     * videoPath is the clip passed in the arguments and is also what plays at quick speed.
     * resultPath is the last GIF built for the current caption and speed, and null or empty means
     * the next save or share must build a new one.
     */
    String videoPath, resultPath, effectName;
    /**
     * Defaults to -1 when the argument is absent. It also seeds the cache file names through
     * CacheFileUtils.getFileName, so both speeds and both output kinds reuse the same base name.
     */
    long mEffectId;

    TextView textView;
    KeyDownEditText editText;
    RelativeLayout textLayout;
    ImageTextBtn backButton, saveButton, shareButton;
    MovieProcessor gifTask;
    VideoFragment videoFragment;

    /**
     * Stays 0 until the keyboard has been measured once; textClickListener uses the 0 to decide
     * whether to wait for that measurement.
     */
    int keyboardHeight = 0;
    /**
     * True when the effect metadata has contain_text set to 1. The caption UI is then hidden, and
     * empty text is not replaced by the placeholder.
     */
    boolean containsText = false;

    Button normalSpeedButton, quickSpeedButton;
    View speedMaskView;
    ProgressBar speedProgress;
    /**
     * normalSpeed is the selected mode and starts false, which is quick. paused follows onPause
     * and onResume. saving is true while a save task runs, and editing is true while the edit
     * field is raised over the keyboard.
     */
    boolean normalSpeed, paused, saving, editing;
    /**
     * Vertical distance the edit field slides when editing begins. It is computed once, and 0
     * means it has not been computed yet.
     */
    int editOffset = 0;

    /**
     * normalVideoPath stays null until the first successful speed conversion and is reused
     * afterwards. lastText is the caption as it was before the current edit, kept to detect
     * changes.
     */
    String normalVideoPath, lastText;
    /**
     * Marks that a GIF was saved at normal speed, so a volume key can close the page instead of
     * saving again.
     */
    private boolean normalSpeedDone = false;
    private boolean quickSpeedDone = false;
    /**
     * Set by a volume-key press. exitAfterVolumeDelay only closes the page when this is true.
     */
    private boolean volumeKeyPressed = false;
    /**
     * Reported back to the caller in finishFragment.
     */
    private boolean hasSaved = false;
    private boolean hasShared = false;

    public void setPresenter(DecorateCallback decorateCallback) {
        presenter = decorateCallback;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.frag_decorate_gif;
    }

    private EffectDecorateBar decorateBar;

    /**
     * Reads the clip path, effect name and effect id, then looks up the effect. If the lookup
     * fails it returns early, so containsText stays false and no decorate bar is created.
     * savedInstanceState is not read.
     */
    private void parseArguments(Bundle arguments, Bundle savedInstanceState) {
        if (arguments != null) {
            videoPath = arguments.getString("video_path");
            effectName = arguments.getString("effect_name");
            mEffectId = arguments.getLong("effect_id", -1);
            if (mEffectId != -1) {
                EffectInfo effectInfo = EffectStorage.getInstance().findEffectById(mEffectId);
                if (effectInfo == null) {
                    return;
                }
                // Missing metadata or a missing key leaves containsText false. Malformed JSON is
                // only printed, which also leaves it false.
                try {
                    String extra = effectInfo.getMeta();
                    if (extra != null) {
                        JSONObject jsonObject = new JSONObject(extra);
                        containsText = jsonObject.optInt("contain_text") == 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The bar is attached to contentLayout, so initView must assign contentLayout
                // before calling this method.
                if (effectInfo.isBusinessSticker()) {
                    decorateBar = new EffectDecorateBar(contentLayout,
                            new Function1<String, Unit>() {
                                @Override
                                public Unit invoke(String deeplink) {
                                    DeeplinkRouter.open(getActivity(), deeplink);
                                    return null;
                                }
                            },
                            new Function0<Integer>() {
                                @Override
                                public Integer invoke() {
                                    // Gives the space below the 4:3 preview area. Example: width
                                    // 1080 gives 1080/3*4 = 1440 with integer division. With no
                                    // top offset and 8dp equal to 24px, bottomTop is 1416, so a
                                    // 1920px-tall screen returns 504.
                                    int topOffset = DeviceUtils.isFullScreen() ? CameraFilterBase.topToolBarHeight : 0;
                                    int bottomTop = ScreenMetrics.getScreenWidth() / 3 * 4 + topOffset - ScreenMetrics.dpToPx(8.0f);
                                    return ScreenMetrics.getScreenHeight() - bottomTop;
                                }
                            },
                            new Function0<Boolean>() {
                                @Override
                                public Boolean invoke() {
                                    return true;
                                }
                            },
                            new Function1<Integer, Unit>() {
                                @Override
                                public Unit invoke(Integer integer) {
                                    // Passes the tip id from the bar together with the same colour
                                    // argument used for error tips elsewhere here.
                                    showTips(integer, -34182);
                                    return null;
                                }
                            });
                    decorateBar.bind(effectInfo, "save");
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Tells the window not to resize or pan for the keyboard. The fragment moves editText
        // itself, using the measured keyboardHeight and editOffset.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only entering uses the fade-in animation; exit animations fall back to the parent.
        if (enter) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fadein);
            return animation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Assigned before parseArguments because the decorate bar built there attaches to this
        // layout.
        this.contentLayout = (RelativeLayout) view.findViewById(R.id.rl_gif_content);

        parseArguments(getArguments(), savedInstanceState);

        int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        // On full-screen devices, adds half the gap between a 4:3 height and the width. For width
        // 1080 that is (1440 - 1080) / 2 = 180px, and the double is truncated back to int by the
        // compound assignment.
        if (DeviceUtils.isFullScreen()) {
            statusBarHeight += ((ScreenMetrics.getScreenWidth() * (4.0d / 3.0d)) - ((double) ScreenMetrics.getScreenWidth())) / 2.0d;
        }
        LinearLayout llDecorateArea = (LinearLayout) view.findViewById(R.id.ll_gif_decorate_area);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llDecorateArea.getLayoutParams();
        // Places the decorate area below the camera toolbar, the side margin and the adjusted
        // status-bar height.
        params.topMargin = CameraFilterBase.topToolBarHeight + CameraFilterBase.sideMargin55 + statusBarHeight;
        llDecorateArea.setLayoutParams(params);

        LinearLayout textLayout = (LinearLayout) view.findViewById(R.id.ll_gif_txt_content);
        // Reuses the same params object, so the text content layout gets exactly the same
        // placement as the decorate area.
        textLayout.setLayoutParams(params);


        FrameLayout videoLayout = (FrameLayout) view.findViewById(R.id.fl_decorate_video);
        LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
        // Makes the preview a square whose side is the screen width minus both side margins. For
        // example, 1080 - 2 * m.
        videoParams.height = videoParams.width = ScreenMetrics.getScreenWidth() - CameraFilterBase.sideMargin55 * 2;
        videoLayout.setLayoutParams(videoParams);

        backButton = (ImageTextBtn) view.findViewById(R.id.btn_gif_back);
        saveButton = (ImageTextBtn) view.findViewById(R.id.btn_gif_save);
        shareButton = (ImageTextBtn) view.findViewById(R.id.btn_gif_share);
        textView = (TextView) view.findViewById(R.id.txt_gif_text);
        editText = (KeyDownEditText) view.findViewById(R.id.et_gif_text);
        this.textLayout = (RelativeLayout) view.findViewById(R.id.rl_gif_txt);
        wxShareButton = (EffectsButton) view.findViewById(R.id.btn_gif_wx_share);

        ViewLabelHelper.setLabel(wxShareButton, "weixin");
        ViewLabelHelper.setLabel(shareButton, "share_more");
        shareButton.setBtnText(R.string.str_decorate_gallery_send);

        View btnChangeDecorate = view.findViewById(R.id.view_place_holder);
        wxShareButton.setVisibility(View.GONE);
        btnChangeDecorate.setVisibility(View.GONE);
        // The caption overlay gets the same square size as the video. composeGifFrame sizes its
        // bitmap from this layout, so the overlay matches the preview area.
        this.textLayout.setLayoutParams(videoParams);
        rootLayout = (KeyboardRelativeLayout) view.findViewById(R.id.rl_root_view);
        maskView = view.findViewById(R.id.bg_mask);
        watermarkLayout = (FrameLayout) view.findViewById(R.id.fl_watermark);
        watermarkView = (ImageView) view.findViewById(R.id.iv_waterview);
        // Japanese locales get their own watermark image; all other locales share one.
        if (LocaleUtils.isJapan()) {
            watermarkView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gif_watermark_jp));
        } else {
            watermarkView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gif_watermark));
        }

        normalSpeedButton = (Button) view.findViewById(R.id.btn_gif_speed_normal);
        quickSpeedButton = (Button) view.findViewById(R.id.btn_gif_speed_quickly);
        speedMaskView = view.findViewById(R.id.view_mask_change_speed);
        speedProgress = (ProgressBar) view.findViewById(R.id.pb_change_gif_speed_loading);


        maskView.setVisibility(View.GONE);

        backButton.setOnClickListener(backClickListener);
        saveButton.setOnClickListener(saveClickListener);
        shareButton.setOnClickListener(shareClickListener);
        textView.setOnClickListener(textClickListener);
        normalSpeedButton.setOnClickListener(normalSpeedListener);
        quickSpeedButton.setOnClickListener(quickSpeedListener);

        editText.setKeyDownLsn(textKeyListener);
        rootLayout.setKeyboardListener(keyboardListener);
        maskView.setOnClickListener(this.maskClickListener);
        editText.setOnEditorActionListener(this.editorActionListener);
        // Limits caption input through TextLimitWatcher with a limit of 16.
        editText.addTextChangedListener(TextLimitWatcher.create(editText, 16));

        if (!WatermarkManager.isWatermarkEnabled()) {
            watermarkView.setVisibility(View.GONE);
        }

        // Effects that carry their own text have no editable caption, so both caption views are
        // hidden.
        if (!containsText) {
            textView.setText(getString(R.string.str_click_add_txt));
        } else {
            textView.setVisibility(View.GONE);
            editText.setVisibility(View.GONE);
        }

        // Initialised with the application context rather than the activity.
        ShareInitializer.init(getContext().getApplicationContext());
    }

    /**
     * Tapping the dim mask outside the edit field ends editing the same way as the back key.
     */
    private View.OnClickListener maskClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            KeyboardUtils.hideKeyboard(getActivity(), GifDecorateFragment.this.editText);
            hideTextEdit();
        }
    };

    /**
     * The keyboard is hidden only while attached to an activity, but the edit field is still
     * lowered in every case, so this also runs from onFragmentInvisible.
     */
    private void finishTextEdit() {
        if (getActivity() != null) {
            KeyboardUtils.hideKeyboard(getActivity(), GifDecorateFragment.this.editText);
        }
        hideTextEdit();
    }

    /**
     * Only the first keyboard-shown event matters. It records the height, stops listening so later
     * changes are ignored, and raises the edit field. Keyboard-hidden events do nothing.
     */
    private KeyboardRelativeLayout.KeyboardListener keyboardListener = new KeyboardRelativeLayout.KeyboardListener() {
        public void onKeyboardChanged(boolean isShow, int keyboardHeight) {
            if (isShow) {
                GifDecorateFragment.this.keyboardHeight = keyboardHeight;
                if (GifDecorateFragment.this.getActivity() != null) {
                    rootLayout.stopListening(getActivity());
                }
                showTextEdit();
            }
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            GifReportHelper.reportEmojiEditOption("return");
            finishFragment();
        }
    };
    /**
     * Saving always goes through the storage permission check first.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            checkPermissionAndSave();
        }
    };

    private KeyDownEditText.KeyDownListener textKeyListener = new KeyDownEditText.KeyDownListener() {
        @Override
        public void onKeyBack() {
            // Ignores the key once the fragment is detached, since hiding the keyboard needs the
            // activity.
            if (getActivity() == null) {
                return;
            }
            GifDecorateFragment.this.finishTextEdit();
        }

        @Override
        public void onKeyOther() {

        }
    };

    /**
     * Handle for an in-progress direct share. Starting a save, opening the share page or
     * destroying the view disposes it.
     */
    private Disposable shareDisposable;

    /**
     * Main-looper handler. Task callbacks post here to touch views and state from the UI thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Cancels any pending direct share, reports the event, then opens the share page with the clip
     * for the current speed. Request code 1001 is the one onFragmentResult matches to set
     * hasShared.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (GifDecorateFragment.this.shareDisposable != null) {
                GifDecorateFragment.this.shareDisposable.dispose();
                GifDecorateFragment.this.shareDisposable = null;
            }

            GifReportHelper.reportEmojiEditOption("share");
            DataReportManager.getInstance().report("video_enter_share_page", buildReportJson(2), StatsPltf.TOUTIAO);

            GifShareFragment fragment = GifShareFragment.newInstance(normalSpeed ?
                            normalVideoPath : videoPath,
                    effectName,
                    normalSpeed,
                    1001,
                    ShareAppType.FACEBOOK,
                    ShareAppType.TWITTER,
                    ShareAppType.LINE,
                    ShareAppType.WHATS_APP,
                    ShareAppType.SYSTEM_DEFAULT);

            startFragment(fragment);
            if (decorateBar != null) {
                decorateBar.onPageHide();
            }
        }
    };
    /**
     * Hidden in initView, but it is still enabled and disabled alongside the other action buttons.
     */
    EffectsButton wxShareButton;

    /**
     * Checks that the target app is installed by package name, then uses a share fragment without
     * showing it, only to call startShare with the WE_CHAT type. The returned Disposable is kept
     * in shareDisposable so later actions can cancel it, and hasShared is set right away.
     */
    private EffectsButton.EffectsButtonClickListener wxShareListener = new EffectsButton.EffectsButtonClickListener() {
        @Override
        public void onClickEffectButton() {
            if (!AppUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
                ToastUtils.makeText(getActivity(), "未安装微信", 0).show();
                return;
            }
            GifShareFragment fragment = GifShareFragment.newInstance(normalSpeed ?
                            normalVideoPath : videoPath,
                    effectName,
                    normalSpeed,
                    1001,
                    new ShareAppType[0]);

            fragment.initParams(getActivity(), GifDecorateFragment.this, normalSpeed ?
                    normalVideoPath : videoPath, effectName, normalSpeed);
            shareDisposable = fragment.startShare(ShareAppType.WE_CHAT.getType());
            GifReportHelper.reportShare(effectName, "微信", normalSpeed ? "正常" : "加速");
            reportTextUsage();
            PreferenceStore.getInstance().setInt("decorate_share_icon_type", ShareAppType.WE_CHAT.getType());
            hasShared = true;
        }
    };

    /**
     * When the keyboard height is still unknown, it starts listening and lets keyboardListener
     * raise the field once the keyboard appears. Otherwise the offset is already known and the
     * field is raised at once.
     */
    private View.OnClickListener textClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GifReportHelper.reportEmojiEditOption("text");
            if (GifDecorateFragment.this.keyboardHeight == 0) {
                rootLayout.startListening(getActivity());
            } else {
                showTextEdit();
            }
            KeyboardUtils.showKeyboard(editText);
        }
    };

    private View.OnClickListener normalSpeedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GifReportHelper.reportEmojiEditOption("normal_speed");
            setSpeed(true);
        }
    };

    private View.OnClickListener quickSpeedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GifReportHelper.reportEmojiEditOption("speed_up");
            setSpeed(false);
        }
    };

    /**
     * Updates the toggle styling, shows the spinner and disables every action until loadVideo
     * re-enables them. resultPath is cleared because a GIF built at the other speed no longer
     * matches.
     */
    private void setSpeed(boolean normalSpeed) {
        this.normalSpeed = normalSpeed;
        normalSpeedButton.setBackground(GifDecorateFragment.this.getResources().getDrawable(normalSpeed ? R.drawable.bg_gif_speed_left_press : R.drawable.bg_gif_speed_left_normal));
        quickSpeedButton.setBackground(GifDecorateFragment.this.getResources().getDrawable(normalSpeed ? R.drawable.bg_gif_speed_right_normal : R.drawable.bg_gif_speed_right_press));
        normalSpeedButton.setTextColor(normalSpeed ? Color.WHITE : ContextCompat.getColor(getContext(), R.color.material_dialog_ok_color));
        quickSpeedButton.setTextColor(normalSpeed ? ContextCompat.getColor(getContext(), R.color.material_dialog_ok_color) : Color.WHITE);
        speedMaskView.setVisibility(View.VISIBLE);
        speedProgress.setVisibility(View.VISIBLE);
        normalSpeedButton.setEnabled(false);
        quickSpeedButton.setEnabled(false);
        saveButton.setEnabled(false);
        shareButton.setEnabled(false);
        wxShareButton.setEnabled(false);
        resultPath = null;
        prepareSpeedVideo(normalSpeed);
    }

    /**
     * The IME done action or an Enter key-down ends editing, and returning true consumes it. Any
     * other action is left to the default handling.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                finishTextEdit();
                return true;
            }
            return false;
        }
    };

    /**
     * Hiding is delayed by 500ms so the mask stays up while the 250ms slide-down runs. Because
     * visible is false in that branch, the posted runnable always sets GONE.
     */
    private void setMaskVisible(final boolean visible) {
        if (!visible) {
            (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                public void run() {
                    GifDecorateFragment.this.maskView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }, 500L);
        } else {
            maskView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Measured only once. Example: screen height 1920, keyboard 800, field height 100, field top
     * at y=600 gives 1920 - 800 - 100 - 600 = 420. Subtracting smallMargin (6px at density 3)
     * gives 414, and sliding down by that leaves the field's bottom 6px above the keyboard.
     */
    private void computeEditOffset() {
        if (editOffset == 0) {
            int[] locations = new int[]{0, 0};
            editText.getLocationOnScreen(locations);
            this.editOffset = ScreenMetrics.getScreenHeight() - keyboardHeight - editText.getHeight() - locations[1];
            this.editOffset -= GifDecorateFragment.smallMargin;
        }
    }

    /**
     * The editing guard stops repeated calls from stacking the slide, because translationYBy is
     * relative. Each raise must be paired with one lowering by -editOffset in hideTextEdit.
     */
    private void showTextEdit() {
        if (!editing) {
            editing = true;
            textView.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            setMaskVisible(true);
            computeEditOffset();
            // Captured from textView, which may be showing the placeholder, so that hideTextEdit
            // can tell whether the caption changed.
            lastText = textView.getText().toString();
            editText.animate().setListener(null).translationYBy(editOffset).setDuration(250).start();
        }
    }

    private void hideTextEdit() {
        if (editing) {
            editing = false;
            setMaskVisible(false);
            computeEditOffset();
            String newText = editText.getText().toString();
            // A changed caption clears resultPath, so the next save or share builds a new GIF.
            // Null and empty are compared after nullToEmpty.
            if (!ExifUtils.nullToEmpty(newText).equals(ExifUtils.nullToEmpty(lastText))) {
                resultPath = null;
            }
            lastText = newText;
            // An empty caption shows the hint, or the click-to-add string when there is no hint.
            // editText stays empty, so hasText still reports no text.
            if (TextUtils.isEmpty(newText) && !containsText) {
                newText = textView.getHint() != null ? textView.getHint().toString() : getString(R.string.str_click_add_txt);
            }
            textView.setText(newText);
            // The views swap only once the slide-down finishes, so the edit field stays visible
            // while it moves.
            editText.animate().setListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animation) {
                }

                public void onAnimationEnd(Animator animation) {
                    editText.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                }

                public void onAnimationCancel(Animator animation) {
                }

                public void onAnimationRepeat(Animator animation) {
                }
            }).translationYBy(-editOffset).setDuration(250L).start();
        }
    }

    /**
     * Custom root layout that reports keyboard visibility and height to keyboardListener while
     * listening.
     */
    KeyboardRelativeLayout rootLayout;

    /**
     * An empty path is ignored, and the buttons then stay as they were. Otherwise it replaces any
     * existing player in the container with a new looping, control-less VideoFragment. This is the
     * only place that ends the busy state started by setSpeed.
     */
    private void loadVideo(String path) {
        if (!TextUtils.isEmpty(path)) {
            FragmentManager fm = getChildFragmentManager();
            videoFragment = ((VideoFragment) fm.findFragmentById(R.id.fl_decorate_video));
            FragmentTransaction transaction = fm.beginTransaction();
            if (videoFragment != null) {
                transaction.remove(videoFragment);
            }
            videoFragment = new VideoFragment();
            videoFragment.setupDefault();
            videoFragment.setControlsVisible(false);
            videoFragment.setLooping(true);
            Bundle args = new Bundle();
            args.putString("video_path", path);
            // The clip fills the square container rather than being fitted to a camera aspect
            // ratio.
            args.putBoolean("dont_fit_camera_ratio", true);
            videoFragment.setArguments(args);
            transaction.replace(R.id.fl_decorate_video, videoFragment, null);
            transaction.commit();
            speedMaskView.setVisibility(View.GONE);
            speedProgress.setVisibility(View.GONE);
            wxShareButton.setEnabled(true);
            saveButton.setEnabled(true);
            shareButton.setEnabled(true);
            normalSpeedButton.setEnabled(true);
            quickSpeedButton.setEnabled(true);
        }
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        if (!containsText) {
            textView.setVisibility(View.VISIBLE);
        }
        if (decorateBar != null) {
            decorateBar.onPageShow();
        }
    }

    @Override
    protected void onFragmentInvisible(UiFragment fragment, boolean isHide) {
        super.onFragmentInvisible(fragment, isHide);

        finishTextEdit();

        if (fragment != null && !hasText()) {
            textView.setVisibility(View.GONE);
        }

        if (shouldHideParentView() && fragment != null) {
            View view = ((FullScreenFragment) getParentFragment()).getContentView();

            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing while the save_gif permission request is pending. It cancels any direct share,
     * then commits an open edit at once without animation.
     */
    private void saveGif() {
        if (PermissionHelper.isRequesting("save_gif")) {
            return;
        }
        if (GifDecorateFragment.this.shareDisposable != null) {
            GifDecorateFragment.this.shareDisposable.dispose();
            GifDecorateFragment.this.shareDisposable = null;
        }
        if (GifDecorateFragment.this.editing) {
            GifDecorateFragment.this.editing = false;
            // The translation is reset directly, not animated back, so the next showTextEdit
            // starts from the resting position.
            GifDecorateFragment.this.editText.setTranslationY(0.0f);
            GifDecorateFragment.this.setMaskVisible(false);
            String text = GifDecorateFragment.this.editText.getText().toString();
            if (!ExifUtils.nullToEmpty(text).equals(ExifUtils.nullToEmpty(GifDecorateFragment.this.lastText))) {
                GifDecorateFragment.this.resultPath = null;
            }
            GifDecorateFragment.this.lastText = text;
            // Unlike hideTextEdit, this falls back only to the hint. With no hint, textView shows
            // empty text.
            if (TextUtils.isEmpty(text) && !GifDecorateFragment.this.containsText) {
                text = GifDecorateFragment.this.textView.getHint() != null ? GifDecorateFragment.this.textView.getHint().toString() : text;
            }
            GifDecorateFragment.this.textView.setText(text);
            GifDecorateFragment.this.textView.setVisibility(View.VISIBLE);
            GifDecorateFragment.this.editText.setVisibility(View.GONE);
        }
        // The player is paused and every action is disabled until gifCallback reports success or
        // failure.
        GifDecorateFragment.this.saving = true;
        if (GifDecorateFragment.this.videoFragment != null) {
            GifDecorateFragment.this.videoFragment.pausePlayer();
        }
        wxShareButton.setEnabled(false);
        GifDecorateFragment.this.saveButton.setEnabled(false);
        GifDecorateFragment.this.shareButton.setEnabled(false);
        GifDecorateFragment.this.normalSpeedButton.setEnabled(false);
        GifDecorateFragment.this.quickSpeedButton.setEnabled(false);
        String fileName = CacheFileUtils.getFileName(mEffectId);
        String watermarkPath = CacheFileUtils.getSaveDir(true);
        ExifUtils.mkdirs(watermarkPath);
        // The saved GIF goes to the save directory under the effect-based file name, so a new save
        // reuses the same name.
        final String out = watermarkPath + "/" + fileName + ".gif";
        // Stops any save still running before starting a new one.
        if (GifDecorateFragment.this.gifTask != null) {
            GifDecorateFragment.this.gifTask.stop();
        }
        // The overlay is drawn from the live layout, so textLayout must already be measured.
        // onKeyDown checks its width for that reason.
        Bitmap frame = shouldIncludeOverlay() ? GifDecorateFragment.this.composeGifFrame() : null;
        // Always starts from the original videoPath, with normalSpeed passed as a flag, not from
        // the converted normalVideoPath.
        GifDecorateFragment.this.gifTask = new VideoMaskTask(GifDecorateFragment.this.videoPath, frame, out, GifDecorateFragment.this.normalSpeed);
        GifDecorateFragment.this.gifTask.start();
        GifDecorateFragment.this.gifTask.setCallback(GifDecorateFragment.this.gifCallback);
        showTips(GifDecorateFragment.this.getString(R.string.str_saving), -167551, 10000, -2);
        GifReportHelper.reportSave(effectName, normalSpeed ? "正常" : "加速");
        GifReportHelper.reportEmojiEditOption("save");
        final JSONObject reportParams = buildReportJson(2);
        CameraReportManager.Companion.getInstance().report(reportParams);
        DataReportManager.getInstance().report("video_save_video", reportParams, StatsPltf.TOUTIAO);
        // Set when the save starts, whatever the outcome.
        hasSaved = true;
    }

    /**
     * Saves at once if storage permission is already held. Otherwise it requests it under the
     * save_gif key and saves only if the result includes the permission; a denial is only logged.
     */
    private void checkPermissionAndSave() {
        if (!PermissionHelper.hasPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            PermissionHelper.request(
                    PermissionRequestBuilder.create("save_gif", "android.permission.WRITE_EXTERNAL_STORAGE").
                            setActivity(getActivity()).setGuideCallback(new PermissionGuideCallback() {
                        @Override
                        public void onShowNoPermissionGuide(ArrayList<String> permissions, PermissionRequestBuilder builder) {
                            Logger.d("FragmentDecorateGif", "onShowNoPermissionGuide ");

                            // The guide screen receives the missing permissions and where the
                            // request came from, and is started with request code 14 on the
                            // hosting activity.
                            Intent intent = new Intent(getActivity(), PermissionGuideActivity.class);
                            intent.putStringArrayListExtra("permission_guide_permissions", permissions);
                            intent.putExtra("permission_enter_from", builder.getEnterFrom());
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                            if (getActivity() != null) {
                                getActivity().startActivityForResult(intent, 14);
                            }
                        }
                    }),
                    new PermissionResultCallback() {
                        @Override
                        public void onResult(PermissionResult result) {
                            Logger.d("FragmentDecorateGif", "onResult " + result);
                            if (result.grantedPermissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                                saveGif();
                            } else {
                                Logger.w("FragmentDecorateGif", "fuck failure !!!");
                            }
                        }
                    });
        } else {
            saveGif();
        }
    }

    /**
     * Pauses playback first. Quick speed plays the original videoPath directly. Normal speed
     * reuses normalVideoPath when present, and otherwise converts the clip into the cache
     * directory.
     */
    private void prepareSpeedVideo(final boolean normalSpeed) {
        if (this.videoFragment != null) {
            this.videoFragment.pausePlayer();
        }
        if (normalSpeed) {
            if (!TextUtils.isEmpty(this.normalVideoPath)) {
                loadVideo(this.normalVideoPath);
                return;
            }
            String fileName = CacheFileUtils.getFileName(mEffectId);
            String normalFile = Constants.CACHE_DIR + "/" + fileName + ".mp4";
            ExifUtils.mkdirs(Constants.CACHE_DIR);
            final String finalNormalFile = normalFile;
            // The conversion result is applied only while the page is resumed; onResume reloads
            // the clip for the current speed when the page comes back.
            FFmpegExecutor.getInstance().convertSpeed(this.videoPath, normalFile, normalSpeed, new FFmpegExecutor.Callback() {
                public void onSuccess() {
                    GifDecorateFragment.this.normalVideoPath = finalNormalFile;
                    if (!GifDecorateFragment.this.paused) {
                        GifDecorateFragment.this.loadVideo(GifDecorateFragment.this.normalVideoPath);
                    }
                }

                // On failure the original clip is loaded, but normalSpeed stays true and
                // normalVideoPath stays empty, so the next normal-speed selection tries the
                // conversion again.
                public void onFailed() {
                    if (!GifDecorateFragment.this.paused) {
                        GifDecorateFragment.this.loadVideo(GifDecorateFragment.this.videoPath);
                    }
                    GifDecorateFragment.this.showTips("切换失败", -34182, 1500, 0);
                }
            });
            return;
        }
        loadVideo(this.videoPath);
    }

    @Override
    protected String getName() {
        return "FragmentDecorateGif";
    }


    /**
     * Callbacks for the save task. State and views are only changed inside runnables posted to
     * mUiHandler, and gifTask is cleared and the gallery notified before that post.
     */
    MovieProcessor.Listener gifCallback = new MovieProcessor.Listener() {
        public void onSuccess(final String gifFile) {
            GifDecorateFragment.this.gifTask = null;
            CacheFileUtils.notifyGallery(gifFile);
            GifDecorateFragment.this.mUiHandler.post(new Runnable() {
                public void run() {
                    // Caching the saved file lets generateGif return it without building another
                    // GIF.
                    GifDecorateFragment.this.resultPath = gifFile;
                    GifDecorateFragment.this.saving = false;
                    if (GifDecorateFragment.this.videoFragment != null) {
                        GifDecorateFragment.this.videoFragment.resumePlayer();
                    }
                    GifDecorateFragment.this.hideTips();
                    GifDecorateFragment.this.saveButton.setEnabled(true);
                    GifDecorateFragment.this.shareButton.setEnabled(true);
                    wxShareButton.setEnabled(true);
                    GifDecorateFragment.this.normalSpeedButton.setEnabled(true);
                    GifDecorateFragment.this.quickSpeedButton.setEnabled(true);
                    // Records which speed now has a saved GIF, for the volume-key check in
                    // onKeyDown.
                    if (GifDecorateFragment.this.normalSpeed) {
                        normalSpeedDone = true;
                    } else {
                        quickSpeedDone = true;
                    }
                    // Closes the page after a successful save only if a volume key started or
                    // requested it.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        exitAfterVolumeDelay();
                    }
                    if (GifDecorateFragment.this.getContext() != null) {
                        GifDecorateFragment.this.showTips(R.string.str_save_file_success, -167551);
                    }
                }
            });
        }

        // A failure keeps resultPath as it was and re-enables four of the action buttons.
        public void onFailed() {
            GifDecorateFragment.this.mUiHandler.post(new Runnable() {
                public void run() {
                    GifDecorateFragment.this.saving = false;
                    if (GifDecorateFragment.this.videoFragment != null) {
                        GifDecorateFragment.this.videoFragment.resumePlayer();
                    }
                    GifDecorateFragment.this.saveButton.setEnabled(true);
                    GifDecorateFragment.this.shareButton.setEnabled(true);
                    GifDecorateFragment.this.normalSpeedButton.setEnabled(true);
                    GifDecorateFragment.this.quickSpeedButton.setEnabled(true);
                    if (GifDecorateFragment.this.getContext() != null) {
                        GifDecorateFragment.this.showTips(R.string.str_save_failed, -34182);
                    }
                }
            });
        }
    };

    // Renders the text overlay, or the watermark when no text was entered
    Bitmap composeGifFrame() {
        // Sized from textLayout, so a zero width or height makes createBitmap throw. An ARGB_8888
        // bitmap starts fully transparent, so only the drawn layout ends up opaque.
        Bitmap bitmap = Bitmap.createBitmap(textLayout.getWidth(), textLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (hasText()) {
            textLayout.draw(canvas);
        } else {
            watermarkLayout.draw(canvas);
        }
        return bitmap;
    }

    @Override
    public Observable<String> generateGif() {
        // A one-element array holds the task created inside execute, so doOnDispose can stop it.
        final VideoMaskTask[] tasks = new VideoMaskTask[1];
        return ObservableTask.create(new ObservableTask<String>() {
            public void execute() {
                if (!TextUtils.isEmpty(resultPath)) {
                    setResult(resultPath);
                } else {
                    String fileName = CacheFileUtils.getFileName(mEffectId);
                    String gifFile = Constants.CACHE_DIR + "/" + fileName + ".gif";
                    ExifUtils.mkdirs(Constants.CACHE_DIR);
                    if (gifTask != null) {
                        gifTask.stop();
                        gifTask = null;
                    }
                    Bitmap frame = shouldIncludeOverlay() ? composeGifFrame() : null;
                    VideoMaskTask task = new VideoMaskTask(videoPath, frame, gifFile, normalSpeed);
                    tasks[0] = task;
                    task.setCallback(new MovieProcessor.Listener() {
                        @Override
                        public void onSuccess(final String gifFile) {
                            setResult(gifFile);
                            mUiHandler.post(new Runnable() {
                                public void run() {
                                    // resultPath is written on the main handler, matching the
                                    // thread used by the click handlers that read it.
                                    resultPath = gifFile;
                                }
                            });
                        }

                        @Override
                        public void onFailed() {
                            setError(new RuntimeException("can not get gif!"));
                        }
                    });
                    task.start();
                }
            }
        }).doOnDispose(new Action() {
            public void run() {
                if (tasks[0] != null) {
                    tasks[0].stop();
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only text typed into editText counts. The placeholder shown in textView does not.
     */
    private boolean hasText() {
        return editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        loadVideo(normalSpeed ? normalVideoPath : videoPath);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Records "1" when the caption is non-empty, and the watermark entry stored under key 100.
     */
    public void reportTextUsage() {
        ReportHelper.setText(TextUtils.isEmpty(editText.getText().toString()) ? "0" : "1");
        WatermarkInfo watermarkInfo = (WatermarkInfo) WatermarkManager.getWatermarks().get(100);
        ReportHelper.setWatermark(watermarkInfo);
    }

    /**
     * Refreshes the text and watermark fields before building the report, so the JSON reflects the
     * current caption.
     */
    protected JSONObject buildReportJson(int type) {
        reportTextUsage();
        return ReportHelper.buildReportJson(type);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            rootLayout.stopListening(getActivity());
        }
        if (this.shareDisposable != null) {
            this.shareDisposable.dispose();
            this.shareDisposable = null;
        }
    }

    @Override
    protected boolean shouldHideParentView() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GifReportHelper.reportEmojiEditOption("return");
    }

    // Volume keys save the GIF, then close the page once it is saved
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys go to the default handling; volume keys are always consumed from here on.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            return super.onKeyDown(keyCode, event);
        }
        GifReportHelper.reportEmojiEditOption("volumn");

        // A visible spinner means a speed change is in progress, so the key is swallowed.
        if (speedProgress.getVisibility() == View.VISIBLE) {
            return true;
        }

        // && binds tighter than ||. If a GIF was already saved at the selected speed, the page
        // just closes after the delay.
        if (normalSpeed && normalSpeedDone || !normalSpeed && quickSpeedDone) {
            volumeKeyPressed = true;
            exitAfterVolumeDelay();
        } else if (!saving) {
            // Before layout the overlay bitmap cannot be built, so the key is ignored and
            // volumeKeyPressed stays false.
            if (textLayout.getWidth() <= 0) {
                return true;
            } else {
                checkPermissionAndSave();
            }
            // Set after the save starts so that gifCallback's success path closes the page. After
            // a permission denial the flag stays set, and the next successful save closes the
            // page.
            volumeKeyPressed = true;
        } else {
            // A save is already running, so the flag just makes its completion close the page.
            volumeKeyPressed = true;
        }
        return true;
    }

    /**
     * Does nothing unless a volume key was pressed. Otherwise it closes the page 500ms later, and
     * only if still attached.
     */
    public void exitAfterVolumeDelay() {
        if (volumeKeyPressed) {
            mUiHandler.postDelayed(new Runnable() {
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }

                    finishFragment();
                }
            }, 500);
        }
    }

    @Override
    public void onFragmentResult(int reqID, int retID, Bundle reqBundle, Bundle retBundle) {
        // 1001 is the request code used when opening the share page. A returned share type of 0 or
        // more counts as a share.
        if (reqID == 1001) {
            if (retBundle != null) {
                int type = retBundle.getInt("key_last_share_type", -1);
                if (type >= 0) {
                    hasShared = true;
                }
            }
        }

        super.onFragmentResult(reqID, retID, reqBundle, retBundle);
    }

    @Override
    protected void finishFragment() {
        // Adds the save and share flags to any existing result data rather than replacing it, and
        // keeps the current result code.
        Bundle retBundle = getResultData();
        if (retBundle == null) {
            retBundle = new Bundle();
        }
        retBundle.putBoolean("has_save_behavior", hasSaved);
        retBundle.putBoolean("has_share_behavior", hasShared);
        setFragmentResult(getResultCode(), retBundle);
        super.finishFragment();
    }

    /**
     * Always true, so both saveGif and generateGif always compose an overlay bitmap.
     */
    private boolean shouldIncludeOverlay() {
        return true;
    }
}
