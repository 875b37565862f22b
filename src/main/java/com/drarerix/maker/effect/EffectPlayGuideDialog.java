/*
 * Shows an effect's guide image, read from the effect's unzipped folder through Fresco, above a
 * button whose text and colors come from the detail info. onCreate inflates the layout, and
 * initViews wires the button to dismiss the dialog, styles the button and starts the image load.
 * When the image arrives, its view is sized to the image's aspect ratio and the button is
 * revealed. A failed load closes the dialog, and the volume keys close it too.
 */
package com.drarerix.maker.effect;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.lemon.faceu.libeffect.R;
import com.lemon.faceu.uimodule.image.FuImageView;
import com.lm.components.utils.DensityUtils;
import com.drarerix.maker.common.effectstg.EffectDetailInfo;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.display.ScreenMetrics;

import java.io.File;

public class EffectPlayGuideDialog extends Dialog {

    private FuImageView playImageView;
    private TextView playButton;
    private EffectInfo mEffectInfo;
    private EffectDetailInfo effectGuideInfo;

    public EffectPlayGuideDialog(@NonNull Context context, EffectInfo effectInfo, EffectDetailInfo effectDetailInfo) {
        super(context, R.style.effect_play_dialog);
        mEffectInfo = effectInfo;
        effectGuideInfo = effectDetailInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.layout_effect_play_guide, null);
        setContentView(view);
        initViews(view);
    }

    private void initViews(View view) {
        playImageView = view.findViewById(R.id.iv_play);
        playButton = view.findViewById(R.id.btn_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        applyButtonStyle();
        // The path is the effect's unzip folder joined with the guide image name, the same file
        // whose existence EffectPlayGuideHelper checks before building this dialog.
        loadPlayImage(mEffectInfo.getUnzipPath() + File.separator + effectGuideInfo.getGuideImageName());
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (isShowing()) {
            // Either volume key closes the dialog and returns true, so the key press is consumed.
            // Other keys, or any key while the dialog is not showing, fall through to the default
            // handling.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadPlayImage(String path) {
        BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (playImageView != null && playButton != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playImageView.getLayoutParams();
                    int widthScreen = ScreenMetrics.getScreenWidth() - DensityUtils.dpToPx(64.0F);
                    // The height follows the image's height-to-width ratio, scaled to the screen
                    // width less 64dp, and the float cast stops integer division from truncating
                    // the ratio. For example, a 600x900 image on a 1080px screen where 64dp is
                    // 192px gets a width of 888, so 1.5 * 888 = 1332px.
                    layoutParams.height = (int) ((imageInfo.getHeight() / (float) imageInfo.getWidth()) * widthScreen);
                    playImageView.setLayoutParams(layoutParams);
                    playButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // A missing or undecodable file closes the dialog rather than leaving an empty
                // guide on screen.
                dismiss();
            }
        };
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setUri(UriUtil.getUriForFile(new File(path)))
                .setAutoPlayAnimations(true)
                .build();
        playImageView.setController(controller);
    }

    private void applyButtonStyle() {
        if (!TextUtils.isEmpty(effectGuideInfo.getButtonText())) {
            playButton.setText(effectGuideInfo.getButtonText());
        }
        if (!TextUtils.isEmpty(effectGuideInfo.getButtonTextColor())) {
            int color = parseColor(effectGuideInfo.getButtonTextColor(), Color.BLACK);
            playButton.setTextColor(color);
        }
        if (!TextUtils.isEmpty(effectGuideInfo.getButtonBackgroundColor())) {
            // The background color is applied only when the button's background is a
            // GradientDrawable; any other background keeps its own color.
            if (playButton.getBackground() != null && playButton.getBackground() instanceof GradientDrawable) {
                GradientDrawable drawable = (GradientDrawable) playButton.getBackground();
                int color = parseColor(effectGuideInfo.getButtonBackgroundColor(), Color.WHITE);
                drawable.setColor(color);
                playButton.setBackground(drawable);
            }
        }
    }

    // Parses an RRGGBB or RRGGBBAA string (optionally prefixed with '#') into an ARGB color int.
    private int parseColor(String color, int defaultColor) {
        int intColor = defaultColor;
        // color must be non-empty here, because charAt(0) on an empty string throws; both callers
        // check isEmpty first.
        if (color.charAt(0) != '#') {
            color = "#".concat(color);
        }
        if (color.length() == 7) {
            color = color.concat("FF");
        }
        try {
            int temp = Color.parseColor(color);
            // Color.parseColor reads the eight digits as AARRGGBB, so the input's trailing alpha
            // lands in the low byte, and the shifts rotate it to the top. For example, 'FF0000'
            // becomes '#FF0000FF', temp is 0xFF0000FF, and the result is 0xFFFF0000. Any string
            // that parseColor rejects, such as one of the wrong length, leaves the default color.
            intColor = (temp << 24) + ((temp & 0xFF000000) >>> 8) + ((temp & 0x00FF0000) >> 8) + ((temp & 0x0000FF00) >> 8);
        } catch (Exception e) {
        }

        return intColor;
    }
}
