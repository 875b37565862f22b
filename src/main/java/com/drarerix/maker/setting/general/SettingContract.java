/*
 * Declares the contract between a settings view and its presenter. The view side binds a presenter
 * and receives refresh and toggle calls. The presenter opens related screens, sets three switches
 * and reports a float value through FloatCallback.
 */
package com.drarerix.maker.setting.general;

import android.app.Activity;
import android.content.Context;

import com.drarerix.maker.setting.general.base.GeneralPresenter;
import com.drarerix.maker.setting.general.preference.SwitchPreference;

public class SettingContract {
    public interface SettingListener {
        void bindPresenter(SettingPresenter presenter);

        void refresh();

        void onToggle(boolean checked);
    }

    /**
     * Builds on GeneralPresenter and adds the settings screen's navigation and switch actions.
     */
    public interface SettingPresenter extends GeneralPresenter {
        void openLicense(Activity activity);

        void openRefund(Activity activity);

        void openAbout(Activity activity);

        void bindSwitch(SwitchPreference switchPreference);

        void refreshPage();

        void setSwitchOne(boolean isChecked);

        void setSwitchTwo(boolean b);

        void setSwitchThree(boolean b);

        /**
         * The callback given here receives float values through onValueChanged.
         */
        void setScaleListener(FloatCallback floatCallback);

        void openRegion(Context context);

        void openLanguage(Context context);

        void openFeedback(Context context);

        void openPrivacy(Context context);

        void openTerms(Context context);

        void openShare(Context context);

        void openHelp(Context context);
    }

    public interface FloatCallback {
        void onValueChanged(float value);
    }

}
