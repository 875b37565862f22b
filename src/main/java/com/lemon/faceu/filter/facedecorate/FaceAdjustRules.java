package com.lemon.faceu.filter.facedecorate;

import com.lemon.faceu.filter.BeautyTypeItemData;
import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.pieffect.EffectEngineWrapper;
import com.drarerix.maker.common.effectstg.FilterUtil;

import kotlin.jvm.functions.Function0;

/**
 * The rules of the 17 face reshape types: 10001 the face style, 1..15 the reshape types, 10002
 * the skin smoothing; their engine keys, ranges and defaults.
 */
public final class FaceAdjustRules {
    public static final FaceAdjustRules instance = new FaceAdjustRules();

    /** Types that go both ways (-50..50), e.g. chin, forehead, mouth. */
    private static final int[] OFFSET_TYPES = {4, 5, 8, 11, 13};
    /** The effect status types of skin smoothing (3) and face reshape (4). */
    private static final int STATUS_SMOOTH = 3;
    private static final int STATUS_RESHAPE = 4;

    private FaceAdjustRules() {
    }

    public boolean needsOffset(int type) {
        for (int offsetType : OFFSET_TYPES) {
            if (offsetType == type) {
                return true;
            }
        }
        return false;
    }

    /** One-way types fill the bar from its start; two-way ones from the middle. */
    public boolean fillsFromStart(int type) {
        return !needsOffset(type);
    }

    /** The default mark on the bar. */
    public int getMaxRange(int type) {
        return getDefaultValue(type);
    }

    /** Slim face 40, big eyes 30, skin smoothing 70, face style 50, the others 0. */
    public int getDefaultValue(int type) {
        switch (type) {
            case 1:
                return 40;
            case 2:
                return 30;
            case 10001:
                return 50;
            case 10002:
                return 70;
            default:
                return 0;
        }
    }

    public String getAdjustKey(int type) {
        if (type == 10001) {
            return "face_style";
        }
        if (type == 10002) {
            return "beauty_smooth";
        }
        return "face_adjust_" + type;
    }

    /** Skin smoothing reads the beauty settings; the others the face values. */
    public int calculatePercent(int type, BeautyTypeItemData beautyType, FaceAdjustData adjustData) {
        return type == 10002 ? beautyType.skinLevel : adjustData.getValue(type);
    }

    /** The face style has no slider while a style effect decorates the face. */
    public boolean isAdjustable(int type) {
        return type != 10001;
    }

    /** A style effect on the face takes the panel from the face style to skin smoothing. */
    public boolean shouldSwitchToFaceType(int type, boolean decorateSelected) {
        return decorateSelected && !isAdjustable(type);
    }

    /**
     * The engine reported a beauty effect status again (smoothing, reshape or a face adjust
     * type): every face value is sent to it once more, read from the suppliers only then.
     */
    public void apply(EffectEngineWrapper engine, int statusType, Function0<BeautyTypeItemData> beautyType,
                      Function0<FaceAdjustData> adjustData) {
        if (engine == null || statusType != STATUS_SMOOTH && statusType != STATUS_RESHAPE
                && !FilterUtil.isFaceAdjustType(statusType)) {
            return;
        }
        BeautyTypeItemData beauty = beautyType.invoke();
        FaceAdjustData data = adjustData.invoke();
        applyValue(10001, beauty, data);
        for (int type = 1; type <= 15; type++) {
            applyValue(type, beauty, data);
        }
        applyValue(10002, beauty, data);
    }

    private void applyValue(int type, BeautyTypeItemData beauty, FaceAdjustData data) {
        int percent = calculatePercent(type, beauty, data);
        if (needsOffset(type)) {
            percent += 50;
        }
        FilterDataManager.getInstance().setValue(getAdjustKey(type), percent);
    }

    /** Nothing to reset: default skin level, face style selected, no face value changed. */
    public boolean isDefaultState(BeautyTypeItemData beautyType, FaceAdjustData adjustData) {
        return beautyType.isDefaultLevel() && beautyType.type == 10001 && adjustData.isDefault();
    }
}
