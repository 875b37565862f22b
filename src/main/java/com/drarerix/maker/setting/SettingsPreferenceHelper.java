/*
 * Removes a fixed set of entries from a PreferenceActivity's screen: the add-user-plan switch, the
 * update check, the IM category and four further entries. init must run after the activity has
 * inflated its preferences, because each step looks its entry up by a key read from string
 * resources and removes it from the root screen. The removed objects stay referenced in fields.
 */
package com.drarerix.maker.setting;

import android.preference.PreferenceActivity;

import com.android.maya_faceu_android.service_app_settings.ISettingsService;
import com.drarerix.maker.setting.general.preference.CategoryPreference;
import com.drarerix.maker.setting.general.preference.ProgressArrowPreference;
import com.drarerix.maker.setting.general.preference.SwitchPreference;
import com.drarerix.maker.setting.general.preference.TextArrowPreference;
import com.drarerix.maker.setting.general.preference.TipPreference;

public class SettingsPreferenceHelper {

    private PreferenceActivity preferenceActivity;

    private SwitchPreference addUserPlanPreference;
    private ProgressArrowPreference checkUpdatePreference;

    private CategoryPreference imCategoryPreference;
    private TextArrowPreference duoshanIdPreference;
    private TipPreference privacySettingsTip;
    private TipPreference accountExciteTip;
    private ProgressArrowPreference userAgreementTip;

    private String addUserPlanKey;
    private String checkUpdateKey;
    private String imSettingsKey;
    private String duoshanIdKey;
    private String privacySettingsKey;
    private String accountExciteKey;
    private String userAgreementKey;

    /**
     * Set by the one-argument constructor. The no-argument constructor leaves it null.
     */
    private ISettingsService.EnterSource enterSource;

    public SettingsPreferenceHelper(ISettingsService.EnterSource enterSource) {
        this.enterSource = enterSource;
    }

    public SettingsPreferenceHelper() {}

    /**
     * Keeps the activity for the private steps, which all read it, then runs the removals. The
     * add-user-plan key is read here, while every other key is read inside its own step.
     */
    public void init(final PreferenceActivity preferenceActivity) {
        this.preferenceActivity = preferenceActivity;
        addUserPlanKey = preferenceActivity.getString(R.string.basis_platform_str_add_user_plan_key);

        removeAddUserPlanPreference();
        removeCheckUpdatePreference();
        removeImPreferences();
    }

    private void removeAddUserPlanPreference() {
        addUserPlanPreference = (SwitchPreference) preferenceActivity.findPreference(addUserPlanKey);
        // PreferenceGroup.removePreference removes only direct children, so this works only if the
        // entry sits directly under the root screen.
        preferenceActivity.getPreferenceScreen().removePreference(addUserPlanPreference);
    }

    private void removeCheckUpdatePreference() {
        checkUpdateKey = preferenceActivity.getString(R.string.basis_platform_check_update_key);
        checkUpdatePreference = (ProgressArrowPreference)preferenceActivity.findPreference(checkUpdateKey);
        preferenceActivity.getPreferenceScreen().removePreference(checkUpdatePreference);
    }

    private void removeImPreferences() {
        imSettingsKey = preferenceActivity.getString(R.string.basis_platform_im_settings_key);
        imCategoryPreference = (CategoryPreference)preferenceActivity.findPreference(imSettingsKey);
        preferenceActivity.getPreferenceScreen().removePreference(imCategoryPreference);

        duoshanIdKey = preferenceActivity.getString(R.string.basis_platform_duoshan_id_key);
        duoshanIdPreference = (TextArrowPreference)preferenceActivity.findPreference(duoshanIdKey);
        preferenceActivity.getPreferenceScreen().removePreference(duoshanIdPreference);

        privacySettingsKey = preferenceActivity.getString(R.string.basis_platform_privacy_settings_key);
        privacySettingsTip = (TipPreference) preferenceActivity.findPreference(privacySettingsKey);
        preferenceActivity.getPreferenceScreen().removePreference(privacySettingsTip);

        accountExciteKey = preferenceActivity.getString(R.string.basis_platform_account_excite_key);
        accountExciteTip = (TipPreference) preferenceActivity.findPreference(accountExciteKey);
        preferenceActivity.getPreferenceScreen().removePreference(accountExciteTip);

        // This is the same key resource that AppSettingsActivity uses for its user-agreement
        // entry, so after init the activity's lookup for that key can return null.
        userAgreementKey = preferenceActivity.getString(R.string.basis_platform_user_agreement_key);
        userAgreementTip = (TipPreference) preferenceActivity.findPreference(userAgreementKey);
        preferenceActivity.getPreferenceScreen().removePreference(userAgreementTip);
    }
}
