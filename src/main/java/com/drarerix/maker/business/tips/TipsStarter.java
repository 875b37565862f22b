package com.drarerix.maker.business.tips;

import android.content.Context;

import com.lemon.faceu.facade.R;

/**
 * Decides at the camera's first layout which first-use tip to show: the first of effect, filter
 * and beauty that was not seen yet, one at a time so the bubbles do not pile up.
 */
public class TipsStarter {
    private final TipsController controller;

    public TipsStarter(TipsController controller) {
        this.controller = controller;
    }

    public void start(Context context) {
        if (context == null) {
            return;
        }
        if (!controller.isSeen(TipsController.EFFECT)) {
            controller.show(TipsController.EFFECT, R.id.btn_switch_face, R.id.view_camera_type, context.getString(R.string.camclasses_tips_effect));
        } else if (!controller.isSeen(TipsController.FILTER)) {
            controller.show(TipsController.FILTER, R.id.btn_switch_filter, R.id.view_camera_type, context.getString(R.string.camclasses_tips_filter));
        } else if (!controller.isSeen(TipsController.BEAUTY)) {
            controller.show(TipsController.BEAUTY, R.id.btn_switch_beauty, R.id.view_camera_type, context.getString(R.string.camclasses_tips_beauty));
        }
    }
}
