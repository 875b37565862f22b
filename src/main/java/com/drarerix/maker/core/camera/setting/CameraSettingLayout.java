/*
 * A camera settings panel holding the light, touch mode, time lapse and grid line buttons, a
 * button that opens the settings screen, and auto-save and HD capture switches. onFinishInflate
 * finds the child views, resets them, and wires handlers; each handler flips the view's selected
 * flag and then forwards the new value to settingListener. The view's selected flag is the stored
 * state, and the getters read it back. The bridge methods let camera code dim and disable buttons
 * or set their selection. showWithAnimation and hideWithAnimation scale the panel in and out, and
 * the hide path detaches it from its parent.
 */
package com.drarerix.maker.core.camera.setting;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.maya_faceu_android.service_app_settings.ISettingsService;
import com.lemon.faceu.compatibility.SvrDeviceInfo;
import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.facade.R;
import com.lemon.faceu.plugin.camera.hqcapture.HqTakePictureHelper;
import com.lemon.faceu.sdk.utils.DeviceStateUtils;
import com.lemon.faceu.uimodule.anim.Interpolators;
import com.lemon.faceu.uimodule.view.SpringButton;
import com.lm.components.permission.PermissionHelper;
import com.lm.components.thread.event.EventCenter;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.display.ScreenMetrics;
import com.drarerix.maker.common.events.CameraPreviewSizeEvent;
import com.drarerix.maker.common.events.GuideLineEvent;
import com.drarerix.maker.common.utlis.ViewLabelHelper;
import com.drarerix.maker.setting.AppSettingsActivity;

import java.util.HashMap;

public class CameraSettingLayout extends RelativeLayout
        implements CameraSettingBridge.StateProvider,
        CameraSettingBridge.SettingWriter,
        CameraSettingBridge.ListenerRegistrar,
        CameraSettingBridge.SelectedStateReader {

    /**
     * Supplies the two HQ capture flags copied into the settings screen intent; when no provider
     * is set, both extras are sent as false.
     */
    public interface HqConfigProvider {
        boolean isHqCaptureEnabled();
        boolean isHqUserSwitchOn();
    }

    public interface AnimationEndCallback {
        void onAnimationFinished();
    }

    public interface DismissListener {
        void onDismiss();
    }

    private HqConfigProvider hqConfigProvider;

    private SpringButton settingButton;
    private SpringButton lightButton;
    private SpringButton timeLapseButton;
    private SpringButton gridLineButton;
    private ToggleButton autoSaveSwitch;
    /**
     * Receives every user-driven change; the handlers call it without a null check, so it must be
     * set through setSettingListener before the user can tap anything.
     */
    private com.drarerix.maker.core.camera.setting.CameraSettingBridge.SelectedStateWriter settingListener;
    /**
     * Screen width captured when the view is created and used only in the pivot calculation of
     * showWithAnimation.
     */
    private int mWidth = ScreenMetrics.getScreenWidth();
    private SpringButton touchModeButton;
    private ToggleButton hdCaptureSwitch;
    /**
     * Tip view built on first use and reused afterwards; hdTipShowing stays true from showHdTip
     * until the fade-out ends, which stops tips from stacking.
     */
    private TextView hdTipView = null;
    private boolean hdTipShowing = false;

    public void setStateListener(com.drarerix.maker.core.camera.setting.CameraSettingBridge.AvailableListener availableListener) {
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    public CameraSettingLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.touchModeButton = (SpringButton) findViewById(R.id.sb_touch);
        this.timeLapseButton = (SpringButton) findViewById(R.id.sb_time_lapse);
        this.lightButton = (SpringButton) findViewById(R.id.sb_light);
        this.settingButton = (SpringButton) findViewById(R.id.sb_settings);
        this.gridLineButton = (SpringButton) findViewById(R.id.sb_guide_line);
        View backgroundView = findViewById(R.id.background_view);
        View hdCaptureItem = findViewById(R.id.hd_capture_item);
        this.autoSaveSwitch = (ToggleButton) findViewById(R.id.toggle_btn_autosave_switch);
        this.hdCaptureSwitch = (ToggleButton) findViewById(R.id.toggle_btn_hdcapture_switch);

        // The panel starts with the settings button dimmed and unclickable and the light, touch
        // and time lapse buttons unselected until camera code enables them.
        setSettingEnable(false);
        setTouchModeSelected(false);
        setLightSelected(false);
        setTimeLapseSelected(false);

        lightButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // The view is updated before settingListener is told, so a listener that reads
                // back getLightSelected sees the new value.
                boolean selected = CameraSettingLayout.this.lightButton.isSelected() ? false : true;
                CameraSettingLayout.this.setLightSelected(selected);
                CameraSettingLayout.this.settingListener.setLightSelected(selected);
            }
        });

        touchModeButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                boolean selected = CameraSettingLayout.this.touchModeButton.isSelected() ? false : true;
                CameraSettingLayout.this.setTouchModeSelected(selected);
                // The tag remembers the user's choice so setTouchModeEnable can restore it
                if (CameraSettingLayout.this.touchModeButton.getTag() != null) {
                    CameraSettingLayout.this.touchModeButton.setTag(null);
                } else {
                    CameraSettingLayout.this.touchModeButton.setTag(new Object());
                }
                // Only the selected flag is forwarded; the tag stays local to this view.
                CameraSettingLayout.this.settingListener.setTouchModeSelected(selected);
            }
        });

        timeLapseButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                boolean selected = CameraSettingLayout.this.timeLapseButton.isSelected() ? false : true;
                CameraSettingLayout.this.setTimeLapseSelected(selected);
                CameraSettingLayout.this.settingListener.setTimeLapseSelected(selected);
            }
        });

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                boolean configEnable = false;
                boolean userSwitched = false;
                // Without a provider, both HQ extras fall back to false.
                if (CameraSettingLayout.this.hqConfigProvider != null) {
                    configEnable = CameraSettingLayout.this.hqConfigProvider.isHqCaptureEnabled();
                    userSwitched = CameraSettingLayout.this.hqConfigProvider.isHqUserSwitchOn();
                }
                DataReportManager.getInstance().reportEvent("camera_click_setting", StatsPltf.TOUTIAO, StatsPltf.UM);
                Intent intent = new Intent(CameraSettingLayout.this.getContext(), AppSettingsActivity.class);
                intent.putExtra("enter_source", ISettingsService.EnterSource.Recorder);
                intent.putExtra("hq_capture_config_enable", configEnable);
                intent.putExtra("user_switch_hq_capture", userSwitched);
                CameraSettingLayout.this.getContext().startActivity(intent);
            }
        });

        autoSaveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override // android.widget.CompoundButton.OnCheckedChangeListener
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // When the permission is missing, the switch reverts to the last applied state
                // kept in isSelected. The setChecked call fires this listener again with the old
                // value, and that pass sets an unchanged state, so the recursion stops there.
                if (PermissionHelper.isPermissionMissing("auto_save")) {
                    button.setChecked(CameraSettingLayout.this.autoSaveSwitch.isSelected());
                    return;
                }
                // setAutoSaveSelected sets the same checked value the switch already has, so it
                // does not re-enter this listener; it only brings the selected flag into line.
                CameraSettingLayout.this.setAutoSaveSelected(checked);
                AutoSaveHelper.applyAutoSave(checked);
                CameraSettingLayout.this.settingListener.setAutoSaveSelected(checked);
            }
        });
        gridLineButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Stores 1 or 0 under "sys_camera_composition" and flushes before posting
                // GuideLineEvent, so the choice is persisted by the time subscribers react.
                boolean shown = !CameraSettingLayout.this.gridLineButton.isSelected();
                CameraSettingLayout.this.gridLineButton.setSelected(shown);
                int intValue = shown ? 1 : 0;
                String toShow = shown ? "on" : "off";
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("status", toShow);
                DataReportManager.getInstance().reportEvent("click_action_guide_line_option", hashMap,
                        new StatsPltf[]{StatsPltf.TOUTIAO});
                PreferenceStore.getInstance().setInt("sys_camera_composition", intValue);
                PreferenceStore.getInstance().flush();
                EventCenter.getInstance().post(new GuideLineEvent(shown));
            }
        });

        // Restores the grid line button from the stored preference; a missing value defaults to 0,
        // which leaves the button unselected.
        boolean gridShown = PreferenceStore.getInstance().getInt("sys_camera_composition", 0) == 1;
        gridLineButton.setSelected(gridShown);
        int hqQuality = SvrDeviceInfo.deviceConfig.hqCaptureQuality;
        boolean hqSwitchEnalbe = HqTakePictureHelper.isHqCaptureConfigEnabled();
        // The HD row is set to GONE (8) unless the device supports HD capture, the quality value
        // is positive and the config enables it. The background then shrinks by 60dp so the
        // missing row leaves no gap.
        if (!DeviceStateUtils.supportsHdCapture(getContext()) || hqQuality <= 0 || !hqSwitchEnalbe) {
            hdCaptureItem.setVisibility(8);
            ViewGroup.LayoutParams lp = backgroundView.getLayoutParams();
            lp.height -= ScreenMetrics.dpToPx(60.0f);
            backgroundView.setLayoutParams(lp);
        } else {
            // A click listener is used instead of a checked-change one, so isChecked already holds
            // the toggled value, and programmatic setChecked calls in setHDCaptureSelected fire no
            // handler.
            hdCaptureSwitch.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    boolean startHdCapture = CameraSettingLayout.this.hdCaptureSwitch.isChecked();
                    CameraSettingLayout.this.setHDCaptureSelected(startHdCapture);
                    if (startHdCapture) {
                        CameraSettingLayout.this.showHdTip();
                    }
                    CameraSettingLayout.this.settingListener.setHDCaptureSelected(startHdCapture);
                    // Key 20237 gets 1 whichever way the switch was turned, and
                    // CameraPreviewSizeEvent is posted after each change.
                    PreferenceStore.getInstance().setInt(20237, 1);
                    EventCenter.getInstance().post(new CameraPreviewSizeEvent());
                    DataReportManager.getInstance().reportSwitchEvent("click_high_resolution_switch", startHdCapture);
                }
            });
        }

        ViewLabelHelper.setLabel(this.lightButton, "switch light");
        ViewLabelHelper.setLabel(this.touchModeButton, "touch");
        ViewLabelHelper.setLabel(this.timeLapseButton, "time lapse");
        ViewLabelHelper.setLabel(this.gridLineButton, "guideline");
        ViewLabelHelper.setLabel(this.settingButton, "camera setting");
        ViewLabelHelper.setLabel(this.autoSaveSwitch, "auto save");
        ViewLabelHelper.setLabel(this.hdCaptureSwitch, "hd_quality");
    }

    @Override
    public void setSettingEnable(boolean enable) {
        // Disabled buttons use one pattern throughout: alpha 0.3 and not clickable; enabled ones
        // use alpha 1.0.
        this.settingButton.setAlpha(enable ? 1.0f : 0.3f);
        this.settingButton.setClickable(enable);
    }

    @Override
    public void setLightEnable(boolean enable) {
        this.lightButton.setAlpha(enable ? 1.0f : 0.3f);
        this.lightButton.setClickable(enable);
    }

    @Override
    public void setLightSelected(boolean selected) {
        this.lightButton.setSelected(selected);
    }

    @Override
    public boolean getLightSelected() {
        return this.lightButton.isSelected();
    }

    @Override
    public void setLightSoft(boolean enable) {
        // true swaps in the front-camera flash icon and description; false restores the regular
        // flash icon and description.
        if (enable) {
            this.lightButton.setIconId(R.drawable.camera_front_flash_light_selector);
            this.lightButton.setDescription(R.string.str_front_camera_flash);
            return;
        }
        this.lightButton.setIconId(R.drawable.camera_flash_light_selector);
        this.lightButton.setDescription(R.string.str_flash);
    }

    @Override
    public void setTouchModeEnable(boolean enable) {
        // Enabling restores selection only when the tag is set, meaning the user last turned touch
        // mode on. Disabling clears selection but keeps the tag, so on, disable, enable brings the
        // button back selected.
        if (enable) {
            this.touchModeButton.setClickable(true);
            this.touchModeButton.setAlpha(1.0f);
            if (this.touchModeButton.getTag() != null) {
                this.touchModeButton.setSelected(true);
                return;
            }
            return;
        }
        this.touchModeButton.setClickable(false);
        this.touchModeButton.setAlpha(0.3f);
        this.touchModeButton.setSelected(false);
    }

    @Override
    public void setTouchModeSelected(boolean selected) {
        this.touchModeButton.setSelected(selected);
    }

    @Override
    public boolean getTouchModeSelected() {
        return this.touchModeButton.isSelected();
    }

    @Override
    public void setTimeLapseEnable(boolean enable) {
        this.timeLapseButton.setClickable(enable);
        this.timeLapseButton.setAlpha(enable ? 1.0f : 0.3f);
    }

    @Override
    public void setGridLineEnable(boolean enable) {
        this.gridLineButton.setClickable(enable);
        this.gridLineButton.setAlpha(enable ? 1.0f : 0.3f);
        // Posts the enable flag itself, not the stored on/off choice, and leaves the button's
        // selected state as it is.
        EventCenter.getInstance().post(new GuideLineEvent(enable));
    }


    @Override
    public void setTimeLapseSelected(boolean selected) {
        this.timeLapseButton.setSelected(selected);
    }

    @Override
    public boolean getTimeLapseSelected() {
        return this.timeLapseButton.isSelected();
    }

    /**
     * Selected is set before checked. If setChecked changes state and fires the auto-save
     * listener, that listener reads the new value from isSelected and does not revert it. A change
     * made here therefore also runs applyAutoSave and notifies settingListener when the permission
     * is present.
     */
    @Override
    public void setAutoSaveSelected(boolean selected) {
        this.autoSaveSwitch.setSelected(selected);
        this.autoSaveSwitch.setChecked(selected);
    }

    /**
     * The HD switch only has a click listener, so setting checked here triggers no handler or
     * report.
     */
    @Override
    public void setHDCaptureSelected(boolean selected) {
        this.hdCaptureSwitch.setSelected(selected);
        this.hdCaptureSwitch.setChecked(selected);
    }

    @Override
    public boolean getAutoSaveSelected() {
        return this.autoSaveSwitch.isSelected();
    }

    @Override
    public boolean getHDCaptureSelected() {
        return this.hdCaptureSwitch.isSelected();
    }

    @Override
    public void setPositionLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        // A null argument leaves the current layout params unchanged.
        if (layoutParams == null) {
            return;
        }
        setLayoutParams(layoutParams);
    }

    public void setSettingListener(com.drarerix.maker.core.camera.setting.CameraSettingBridge.SelectedStateWriter selectedStateWriter) {
        this.settingListener = selectedStateWriter;
    }

    /**
     * Without animation, only the callback runs. Otherwise the panel scales from 0 to 1 and fades
     * from 0.6 to 1 alpha over 200 ms, and the callback fires only from onAnimationEnd.
     */
    public void showWithAnimation(View view, boolean withAnimation, final AnimationEndCallback animationEndCallback) {
        clearAnimation();
        if (!withAnimation) {
            if (animationEndCallback != null) {
                animationEndCallback.onAnimationFinished();
                return;
            }
            return;
        }
        int[] iArr = new int[2];
        view.getLocationOnScreen(iArr);
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        // The pivot sits under the anchor's visible center on the panel's top edge. Example:
        // anchor at x=300 with a 100px visible width gives 350; with screen width 1080,
        // 350/1080*1080 = 350. The result equals the anchor's center x while mWidth matches the
        // current screen width.
        setPivotX((float) (iArr[0] + rect.width() / 2) / ScreenMetrics.getScreenWidth() * this.mWidth);
        setPivotY(0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this, "scaleX", 0.0f, 1.0f);
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(this, "scaleY", 0.0f, 1.0f);
        ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(this, "alpha", 0.6f, 1.0f);
        animatorSet.setDuration(200L);
        animatorSet.setInterpolator(Interpolators.getShowInterpolator());
        animatorSet.play(ofFloat).with(ofFloat2).with(ofFloat3);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationStart(Animator animator) {
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animator) {
                if (animationEndCallback != null) {
                    animationEndCallback.onAnimationFinished();
                }
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationCancel(Animator animator) {
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();
    }

    /**
     * With animation, the panel shrinks to 0 and fades to 0.6 alpha over 200 ms, then detaches and
     * calls onDismiss. Without animation, it detaches and notifies at once.
     */
    public void hideWithAnimation(boolean withAnimation, final DismissListener dismissListener) {
        clearAnimation();
        if (withAnimation) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0.0f);
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 0.0f);
            ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.6f);
            animatorSet.setDuration(200L);
            animatorSet.setInterpolator(Interpolators.getHideInterpolator());
            animatorSet.play(ofFloat).with(ofFloat2).with(ofFloat3);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override // android.animation.Animator.AnimatorListener
                public void onAnimationStart(Animator animator) {
                }

                @Override // android.animation.Animator.AnimatorListener
                public void onAnimationEnd(Animator animator) {
                    CameraSettingLayout.this.removeFromParent();
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }

                @Override // android.animation.Animator.AnimatorListener
                public void onAnimationCancel(Animator animator) {
                }

                @Override // android.animation.Animator.AnimatorListener
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animatorSet.start();
            return;
        }
        removeFromParent();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Does nothing when the panel is already detached, so repeated hides do not fail here.
     */
    private void removeFromParent() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this);
        }
    }

    /**
     * Returns early while a tip is visible or fading out. Otherwise it adds the tip 8dp below the
     * panel's current height with 15.5dp side margins, fades it in over 300 ms, and schedules
     * hideHdTip after 3 s.
     */
    private void showHdTip() {
        if (this.hdTipShowing) {
            return;
        }
        this.hdTipShowing = true;
        if (this.hdTipView == null) {
            TextView textView = new TextView(getContext());
            textView.setBackgroundResource(R.drawable.blue_round_rect_background);
            textView.setText(R.string.basis_platform_high_definition_display_sub_title);
            // -1 is opaque white, size unit 2 is SP, and gravity 16 centers the text vertically.
            textView.setTextColor(-1);
            textView.setTextSize(2, 13.0f);
            textView.setGravity(16);
            textView.setPadding(ScreenMetrics.dpToPx(25.5f), ScreenMetrics.dpToPx(12.0f), 0, ScreenMetrics.dpToPx(12.0f));
            this.hdTipView = textView;
        }
        int ag = ScreenMetrics.dpToPx(8.0f) + getHeight();
        int ag2 = ScreenMetrics.dpToPx(15.5f);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = ag;
        layoutParams.rightMargin = ag2;
        layoutParams.leftMargin = ag2;
        addView(this.hdTipView, layoutParams);
        this.hdTipView.setAlpha(0.0f);
        this.hdTipView.animate().withLayer().alpha(1.0f).setDuration(300L).start();
        postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                CameraSettingLayout.this.hideHdTip();
            }
        }, 3000L);
    }

    private void hideHdTip() {
        // hdTipShowing is cleared only in the end action, after the 300 ms fade, which also
        // removes the view so the next showHdTip can add it again.
        if (!this.hdTipShowing || this.hdTipView == null) {
            return;
        }
        this.hdTipView.animate().withLayer().alpha(0.0f).setDuration(300L).withEndAction(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                CameraSettingLayout.this.hdTipShowing = false;
                CameraSettingLayout.this.removeView(CameraSettingLayout.this.hdTipView);
            }
        }).start();
    }

    public void setGetCameraHqConfig(HqConfigProvider provider) {
        this.hqConfigProvider = provider;
    }
}
