/*
 * Builds the app's settings screen from a preference XML, wires each entry to a click or switch
 * listener, and hands most actions to a SettingContract presenter whose reference arrives through
 * bindPresenter. onCreate inflates the preferences, reads every key string, lets
 * SettingsPreferenceHelper strip some entries, then looks up and configures the rest, taking
 * switch states from PreferenceStore and AppConfig. The developer, language and region entries are
 * removed at creation but kept in fields, so onResume can add or remove them again as app state
 * changes. The presenter is started in bindPresenter and torn down in onDestroy.
 */
package com.drarerix.maker.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.android.maya_faceu_android.service_app_settings.ISettingsService;
import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.uimodule.BaseContextWrapper;
import com.lemon.faceu.uimodule.view.MaterialTilteBar;
import com.lm.components.utils.PrefUtils;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.utlis.WatermarkManager;
import com.drarerix.maker.setting.general.FaceuAboutActivity;
import com.drarerix.maker.setting.general.RegionChooseActivity;
import com.drarerix.maker.setting.general.SettingContract;
import com.drarerix.maker.setting.general.preference.ProgressArrowPreference;
import com.drarerix.maker.setting.general.preference.SwitchPreference;
import com.drarerix.maker.setting.general.preference.TextArrowPreference;
import com.drarerix.maker.setting.log.LogSharerActivity;

import java.util.HashMap;

/**
 * Works as the view side of SettingContract. onToggle and the scale callback set in onCreate
 * update the clear-cache entry, while taps and switch changes are routed back to presenter
 * methods.
 */
public class AppSettingsActivity extends BasePreferenceActivity implements SettingContract.SettingListener {

    private SwitchPreference beautySwitch;
    private SwitchPreference genderBeautySwitch;
    private SwitchPreference nightPatronSwitch;

    private SwitchPreference cameraMirrorSwitch;

    private ProgressArrowPreference clearCachePreference;
    private ProgressArrowPreference feedbackPreference;
    private ProgressArrowPreference sendLogPreference;
    private ProgressArrowPreference aboutPreference;
    private ProgressArrowPreference openSourcePreference;
    private ProgressArrowPreference developerModePreference;
    private ProgressArrowPreference languageModePreference;
    private ProgressArrowPreference regionModePreference;
    private TextArrowPreference waterMarkPreference;
    private ProgressArrowPreference mediaSavePreference;
    private ProgressArrowPreference photoAlbumPreference;
    private ProgressArrowPreference privacyPolicyPreference;
    private ProgressArrowPreference userAgreementPreference;

    /**
     * Preference keys read from string resources in loadPreferenceKeys. They are null until that
     * runs, so every findPreference lookup by key must come after it.
     */
    private String cameraSettingKey;
    private String clearCacheKey;
    private String beautyKey;
    private String genderBeautyKey;
    private String nightPatronKey;
    private String waterMarkKey;
    private String mediaSaveKey;
    private String photoAlbumKey;
    private String aboutKey;
    private String feedbackKey;
    private String sendLogKey;
    private String developerModeKey;
    private String languageModeKey;
    private String regionModeKey;
    private String openSourceKey;
    private String facialCustomKey;
    private String privacyPolicyKey;
    private String userAgreementKey;
    private String cameraShutterSoundKey;
    private String cameraMirrorKey;

    /**
     * Assigned only in bindPresenter. onCreate, the listeners and onDestroy all dereference it, so
     * it must already be set when onCreate reaches the setScaleListener call.
     */
    private SettingContract.SettingPresenter presenter;
    /**
     * Tracks whether developerModePreference is currently on the screen. It starts false because
     * onCreate removes that entry, and refreshDeveloperMode flips it only when it actually adds or
     * removes the entry.
     */
    private boolean developerModeShown = false;
    /**
     * Filled from intent extras in parseIntent. Both stay false when the intent or the extra is
     * missing.
     */
    private boolean hqCaptureConfigEnable = false;
    private boolean userSwitchHqCapture = false;

    private boolean unusedFlag = false;

    private SettingsPreferenceHelper preferenceHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reads the intent extras before any UI work is done.
            parseIntent(getIntent());
            // The preferences are inflated before anything else touches them, so findPreference
            // below and the helper's removals can find the entries.
            addPreferencesFromResource(R.xml.app_setting_preference);
            setContentView(R.layout.setting_layout);
            initNativeBanner();

            com.lemon.faceu.uimodule.statusbar.StatusBarUtils.setStatusBarColor(this, R.color.status_bar_color);
            com.lemon.faceu.uimodule.statusbar.StatusBarUtils.setStatusBarMode(this, true);

            // The left button of the title bar behaves like Back, and the right button does
            // nothing.
            MaterialTilteBar mtb_title_bar = (MaterialTilteBar) findViewById(R.id.mtb_title_bar);
            mtb_title_bar.setOnBarClickListener(new MaterialTilteBar.OnBarClickListener() {
                @Override
                public void onLeftClick(View view) {
                    onBackPressed();
                }

                @Override
                public void onRightClick(View view) {
                }
            });
            mtb_title_bar.setLeftButtonType("close");

            // The new instance is not kept here. The presenter field is filled only through
            // bindPresenter, and the setScaleListener call below depends on it.
            new SettingPresenter(this);

            getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // Must run before every findPreference call below, because until then all key fields
            // are null.
            loadPreferenceKeys();

            // getSerializableExtra returns null when enter_source is absent, so the helper can
            // receive a null EnterSource.
            ISettingsService.EnterSource enterSource = (ISettingsService.EnterSource) getIntent().getSerializableExtra("enter_source");
            preferenceHelper = new SettingsPreferenceHelper(enterSource);
            // Removes the add-user-plan, update-check and IM-related entries from the screen. One
            // of these uses the user-agreement key, which is why that lookup further down is
            // null-checked.
            preferenceHelper.init(this);

            clearCachePreference = (ProgressArrowPreference) findPreference(clearCacheKey);
            clearCachePreference.setOnPreferenceClickListener(preferenceClickListener);
            // This entry shows the cache size as its subtitle rather than an arrow.
            clearCachePreference.hideArrow();

            // Each size reported by the presenter is shown as the float followed by M. For
            // example, 12.5f becomes the subtitle 12.5M.
            presenter.setScaleListener(new SettingContract.FloatCallback() {
                @Override
                public void onValueChanged(float value) {
                    clearCachePreference.setSubtitle(value + "M");
                }

            });

            feedbackPreference = (ProgressArrowPreference) findPreference(feedbackKey);
            feedbackPreference.setOnPreferenceClickListener(preferenceClickListener);

            developerModePreference = (ProgressArrowPreference) findPreference(developerModeKey);
            developerModePreference.setOnPreferenceClickListener(commandClickListener);
            // Removed right after its listener is attached. The object stays in its field, so
            // refreshDeveloperMode can add it back with the listener still attached.
            getPreferenceScreen().removePreference(developerModePreference);

            languageModePreference = (ProgressArrowPreference) findPreference(languageModeKey);
            languageModePreference.setOnPreferenceClickListener(lanRegionClickListener);
            // Like the region entry below, this one is hidden at first and shown again only by
            // refreshLogPreferences.
            getPreferenceScreen().removePreference(languageModePreference);

            regionModePreference = (ProgressArrowPreference) findPreference(regionModeKey);
            regionModePreference.setOnPreferenceClickListener(locRegionClickListener);
            getPreferenceScreen().removePreference(regionModePreference);

            sendLogPreference = (ProgressArrowPreference) findPreference(sendLogKey);
            sendLogPreference.setOnPreferenceClickListener(preferenceClickListener);


            aboutPreference = (ProgressArrowPreference) findPreference(aboutKey);
            aboutPreference.setOnPreferenceClickListener(preferenceClickListener);
            openSourcePreference = (ProgressArrowPreference) findPreference(openSourceKey);
            openSourcePreference.setOnPreferenceClickListener(preferenceClickListener);

            beautySwitch = (SwitchPreference) findPreference(beautyKey);
            // The beauty switch is shown when sys_show_beauty_swicher_item is 1, which is also the
            // default when the value is unset. Otherwise the switch is removed and never gets a
            // listener. Its checked state is sys_enable_beauty_opt == 1, so an unset value also
            // reads as on.
            if (PreferenceStore.getInstance().getInt("sys_show_beauty_swicher_item", 1) == 1) {
                int beautyConfig = PreferenceStore.getInstance().getInt("sys_enable_beauty_opt", 1);
                beautySwitch.setChecked(beautyConfig == 1 ? true : false);
                beautySwitch.setListenerAndTag(switchChangeListener, beautyKey);
            } else {
                getPreferenceScreen().removePreference(beautySwitch);
            }

            genderBeautySwitch = (SwitchPreference) findPreference(genderBeautyKey);
            genderBeautySwitch.setListenerAndTag(switchChangeListener, genderBeautyKey);
            // An unset value defaults to 1, so the gender switch starts checked.
            boolean status = PreferenceStore.getInstance().getInt("sys_is_gender_beauty_enable", 1) == 1;
            genderBeautySwitch.setChecked(status);

            nightPatronSwitch = (SwitchPreference) findPreference(nightPatronKey);
            nightPatronSwitch.setListenerAndTag(switchChangeListener, nightPatronKey);
            // The switch state comes from the AppConfig denoising flag, not from PreferenceStore.
            nightPatronSwitch.setChecked(AppConfig.getInstance().isDenoisingSwitcher());

            waterMarkPreference = (TextArrowPreference) findPreference(waterMarkKey);
            waterMarkPreference.setOnPreferenceClickListener(preferenceClickListener);
            // This is a fixed description. The open or closed subtitle is set in onResume instead.
            waterMarkPreference.setDescription("水印设置入口");

            mediaSavePreference = (ProgressArrowPreference) findPreference(mediaSaveKey);
            mediaSavePreference.setOnPreferenceClickListener(preferenceClickListener);

            photoAlbumPreference = (ProgressArrowPreference) findPreference(photoAlbumKey);
            photoAlbumPreference.setOnPreferenceClickListener(preferenceClickListener);

            cameraMirrorSwitch = (SwitchPreference) findPreference(cameraMirrorKey);
            cameraMirrorSwitch.setListenerAndTag(switchChangeListener, cameraMirrorKey);
            // Checked when sys_disable_camera_mirror is 1. An unset value reads as 1, so the
            // switch starts checked.
            boolean disableCameraMirror = PreferenceStore.getInstance().getInt("sys_disable_camera_mirror", 1) == 1;
            cameraMirrorSwitch.setChecked(disableCameraMirror);

            privacyPolicyPreference = (ProgressArrowPreference) findPreference(privacyPolicyKey);
            privacyPolicyPreference.setOnPreferenceClickListener(preferenceClickListener);
            userAgreementPreference = (ProgressArrowPreference) findPreference(userAgreementKey);
            // The helper's init has already removed the entry with this key from the screen, so
            // the lookup can return null. In that case no listener is attached.
            if (userAgreementPreference != null) {
                userAgreementPreference.setOnPreferenceClickListener(preferenceClickListener);
            }

            HashMap<String, String> params = new HashMap<>();
            // Reports that the settings page was opened, using an empty parameter map.
            DataReportManager.getInstance().report("click_camera_setting_page_more", params, StatsPltf.TOUTIAO);

    }

    public void initNativeBanner() {
    }

    @Override
    public void refresh() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The subtitle is read again on every resume, so returning from the watermark screen shows
        // the current state.
        waterMarkPreference.setSubtitle(getString(WatermarkManager.isWatermarkEnabled() ? R.string.str_open : R.string.str_close));
        refreshDeveloperMode();
        refreshLogPreferences();
    }

    /**
     * Shows the language and region entries only when the stored string is exactly "true". Null,
     * empty or any other value removes them. Because this runs on every resume, a change made on
     * another screen takes effect after returning.
     */
    private void refreshLogPreferences() {
        String enableLogOutputStr = PrefUtils.getString(AppConfig.getInstance().getContext(), "pref_log_to_logcat");
        if (!TextUtils.isEmpty(enableLogOutputStr) && enableLogOutputStr.equals("true")) {
            this.getPreferenceScreen().addPreference(languageModePreference);
            this.getPreferenceScreen().addPreference(regionModePreference);
        } else {
            this.getPreferenceScreen().removePreference(languageModePreference);
            this.getPreferenceScreen().removePreference(regionModePreference);
        }
    }

    /**
     * Keeps the developer entry in step with AppConfig.isPending(). The entry is added when
     * pending and not yet shown, and removed when shown and no longer pending. In the other two
     * cases the screen is left untouched.
     */
    private void refreshDeveloperMode() {
        boolean isPending = AppConfig.getInstance().isPending();
        PreferenceScreen ps = this.getPreferenceScreen();
        if (developerModeShown) {
            if (!isPending) {
                ps.removePreference(developerModePreference);
                developerModeShown = false;
            }
        } else {
            if (isPending) {
                developerModeShown = true;
                this.getPreferenceScreen().addPreference(developerModePreference);
            }
        }
    }

    private void loadPreferenceKeys() {
        cameraSettingKey = getString(R.string.basis_platform_camera_set_key);
        clearCacheKey = getString(R.string.basis_platform_clear_cache_key);
        aboutKey = getString(R.string.basis_platform_about_faceu_key);
        openSourceKey = getString(R.string.basis_platform_open_source_key);
        feedbackKey = getString(R.string.basis_platform_feedback_key);
        developerModeKey = getString(R.string.basis_platform_developer_mode_key);
        languageModeKey = getString(R.string.basis_platform_language_mode_key);
        regionModeKey = getString(R.string.basis_platform_region_mode_key);
        sendLogKey = getString(R.string.basis_platform_send_log_key);

        beautyKey = getString(R.string.basis_platform_beauty_key);
        cameraShutterSoundKey = getString(R.string.basis_platform_camera_shutter_sound_key);
        nightPatronKey = getString(R.string.basis_platform_night_patron_key);
        waterMarkKey = getString(R.string.basis_platform_water_mark_key);
        mediaSaveKey = getString(R.string.basis_platform_media_save_key);
        photoAlbumKey = getString(R.string.basis_platform_photo_album_key);
        facialCustomKey = getString(R.string.basis_platform_facial_custom_key);
        cameraMirrorKey = getString(R.string.basis_platform_enable_camera_mirror_key);
        genderBeautyKey = getString(R.string.basis_platform_gender_beauty_key);

        privacyPolicyKey = getString(R.string.basis_platform_privacy_policy_key);
        userAgreementKey = getString(R.string.basis_platform_user_agreement_key);
    }

    @Override
    public void bindPresenter(SettingContract.SettingPresenter presenter) {
        this.presenter = presenter;
        this.presenter.start();
    }

    @Override
    public void onToggle(boolean isSelected) {
        if (isSelected) {
            clearCachePreference.showLoading();
        } else {
            clearCachePreference.resetSizeText();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * Dispatches on the view tag, which setListenerAndTag pairs with the owning preference key; a
     * tag that matches no key does nothing. The beauty branch passes the whole switch to the
     * presenter, while the night, mirror and gender branches pass only the new checked value.
     */
    private SwitchPreference.SwitchListener switchChangeListener = new SwitchPreference.SwitchListener() {

        @Override
        public void onChanged(View view, boolean isChecked) {
            String key = view.getTag().toString();
            if (TextUtils.equals(key, beautyKey)) {
                presenter.bindSwitch(beautySwitch);
            } else if (TextUtils.equals(key, cameraShutterSoundKey)) {
                presenter.refreshPage();
            } else if (TextUtils.equals(key, nightPatronKey)) {
                presenter.setSwitchOne(isChecked);
            } else if (TextUtils.equals(cameraMirrorKey, key)) {
                presenter.setSwitchTwo(isChecked);
            } else if (TextUtils.equals(genderBeautyKey, key)) {
                presenter.setSwitchThree(isChecked);
            }
        }

    };
    /**
     * Launches the screen registered for the command action. setPackage limits resolution to this
     * app's own package, so an activity in another app with the same action is not chosen.
     */
    private Preference.OnPreferenceClickListener commandClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.drarerix.maker.activity.command");
            intent.setPackage(getPackageName());
            startActivity(intent);
            return true;
        }
    };

    // 根据语言选择区域
    private Preference.OnPreferenceClickListener lanRegionClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            Intent intent = new Intent(AppSettingsActivity.this, RegionChooseActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // RegionChooseActivity receives mode lan here and mode loc from
            // locRegionClickListener; the two intents differ only in that extra.
            intent.putExtra("mode", "lan");
            startActivity(intent);
            return true;
        }
    };

    // 按地区模式打开区域选择
    private Preference.OnPreferenceClickListener locRegionClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            Intent intent = new Intent(AppSettingsActivity.this, RegionChooseActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("mode", "loc");
            startActivity(intent);
            return true;
        }
    };

    /**
     * Maps the clicked preference's key to an action by comparing it with each key field in turn,
     * and the first match wins. The return value tells the framework whether the click was
     * consumed. The media-save, photo-album, open-source and facial-custom branches call the
     * presenter and then fall through to return false, as does a key that matches nothing.
     */
    private Preference.OnPreferenceClickListener preferenceClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (TextUtils.equals(preference.getKey(), cameraSettingKey)) {
                presenter.openLanguage(AppSettingsActivity.this);
                // Clears the KEY_CAMERA_SETTING red-dot flag after the presenter call.
                com.drarerix.maker.common.reddot.RedDotManager.getInstance().setRedDotShown("KEY_CAMERA_SETTING", false);
                return true;
            } else if (TextUtils.equals(preference.getKey(), clearCacheKey)) {
                presenter.openRegion(AppSettingsActivity.this);
                return true;
            } else if (TextUtils.equals(preference.getKey(), feedbackKey)) {
                presenter.openAbout(AppSettingsActivity.this);
                return true;
            } else if (TextUtils.equals(preference.getKey(), sendLogKey)) {
                // The send-log and about entries start their activities directly instead of going
                // through the presenter.
                LogSharerActivity.start(AppSettingsActivity.this);
                return true;
            } else if (TextUtils.equals(preference.getKey(), aboutKey)) {
                FaceuAboutActivity.start(AppSettingsActivity.this);
                return true;
            } else if (TextUtils.equals(preference.getKey(), waterMarkKey)) {
                presenter.openFeedback(AppSettingsActivity.this);
                return true;
            } else if (TextUtils.equals(preference.getKey(), mediaSaveKey)) {
                presenter.openPrivacy(AppSettingsActivity.this);
            } else if (TextUtils.equals(preference.getKey(), photoAlbumKey)) {
                presenter.openTerms(AppSettingsActivity.this);
            } else if (TextUtils.equals(preference.getKey(), openSourceKey)) {
                presenter.openShare(AppSettingsActivity.this);
            } else if (TextUtils.equals(preference.getKey(), facialCustomKey)) {
                presenter.openHelp(AppSettingsActivity.this);
            } else if (TextUtils.equals(preference.getKey(), privacyPolicyKey)) {
                presenter.openRefund(AppSettingsActivity.this);
                return true;
            } else if (TextUtils.equals(preference.getKey(), userAgreementKey)) {
                presenter.openLicense(AppSettingsActivity.this);
                return true;
            }
            return false;
        }
    };

    private void parseIntent(Intent intent) {
        // A null intent leaves both capture flags at false, and missing extras also default to
        // false.
        if (intent == null) return;

        this.hqCaptureConfigEnable = intent.getBooleanExtra("hq_capture_config_enable", false);
        this.userSwitchHqCapture = intent.getBooleanExtra("user_switch_hq_capture", false);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Substitutes the wrapped context before super attaches it, so this activity's resource
        // and string lookups go through BaseContextWrapper.
        super.attachBaseContext(BaseContextWrapper.wrap(newBase));
    }
}
