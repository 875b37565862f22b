/*
 * Draws watermark text, optionally with an icon, along the bottom of an image view, on top of the
 * normal image. With an icon, the icon sits at a left margin and the text follows it, cut with an
 * ellipsis when wider than WatermarkManager.maxTextWidth. Without an icon, the text is centered.
 * Setters store the icon or text and invalidate, and onDraw lays everything out from the current
 * size.
 */
package com.drarerix.maker.business.decorate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.drarerix.maker.common.R;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.utlis.WatermarkManager;

public class WaterMarkImageView extends AppCompatImageView {

    private Paint textPaint;
    private Paint iconPaint;
    private Bitmap iconBitmap;
    private float textMarginBottom;
    private float textMarginIcon;
    private float mTextSize;
    private float iconLeftMargin;
    private int iconWidth;
    private String drawText;

    {
        // Runs before any constructor body and reads sizes from the application-wide context in
        // AppConfig, not from the view's own context.
        textMarginBottom = AppConfig.getInstance().getContext().getResources().getDimension(R.dimen.watermark_text_margin_bottom);
        textMarginIcon = AppConfig.getInstance().getContext().getResources().getDimension(R.dimen.watermark_text_margin_icon);
        mTextSize = AppConfig.getInstance().getContext().getResources().getDimension(R.dimen.watermark_text_size);
        iconLeftMargin = AppConfig.getInstance().getContext().getResources().getDimension(R.dimen.watermark_icon_left_margin);
        iconWidth = (int) AppConfig.getInstance().getContext().getResources().getDimension(R.dimen.watermark_icon_width);
        drawText = "";
    }

    public WaterMarkImageView(Context context) {
        this(context, null);
    }

    public WaterMarkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterMarkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(mTextSize);
        textPaint.setFakeBoldText(true);
        textPaint.setColor(getContext().getResources().getColor(com.lemon.faceu.uimodule.R.color.watermark_text_color));

        int shadowColor = context.getResources().getColor(com.lemon.faceu.uimodule.R.color.black_forty_percent);
        float shadowRadius = context.getResources().getDimension(com.lemon.faceu.uimodule.R.dimen.watermark_text_shadow_radius);
        textPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);

        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint.setAlpha(223);
    }

    /**
     * 设置水印icon
     */
    public void setIcon(Bitmap iconSrc){
        // Scales the icon to the fixed iconWidth while keeping its aspect ratio. A 200x100 source
        // with iconWidth 40 gives ratio 2, height 20 and a 0.2 scale on both axes. A null source
        // clears the icon.
        if (iconSrc != null){
            float ratio = (float) iconSrc.getWidth() / (float) iconSrc.getHeight();
            int tempIconHeight = (int) (iconWidth / ratio);
            Matrix matrix = new Matrix();
            matrix.setScale((float) iconWidth / iconSrc.getWidth(), (float) tempIconHeight / iconSrc.getHeight());
            iconBitmap = Bitmap.createBitmap(iconSrc, 0, 0, iconSrc.getWidth(), iconSrc.getHeight(), matrix, true);
        } else {
            iconBitmap = null;
        }
        invalidate();
    }

    /**
     * 设置显示文字
     */
    public void setDrawText(String text){
        drawText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The baseline sits textMarginBottom above the bottom edge, pushed down by the font's
        // descent: height 1000, margin 30 and descent 6 give 976.
        float drawY = getHeight() - textMarginBottom + textPaint.getFontMetrics().descent;
        if (!TextUtils.isEmpty(drawText)) {
            // Spacing is reset on each draw because the shared paint may still hold the wider
            // spacing from an earlier CAMERA draw.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textPaint.setLetterSpacing(0);
            }

            if (iconBitmap != null) {
                //有icon时，居左显示
                float iconDrawX = iconLeftMargin;
                // The icon's bottom lands half a descent below the baseline, which lines it up
                // with the text.
                canvas.drawBitmap(iconBitmap, iconDrawX,
                        drawY - iconBitmap.getHeight() + textPaint.getFontMetrics().descent / 2, iconPaint);

                String shownText = drawText;
                // breakText counts the characters that fit in the maximum width, and three more
                // are dropped for the ellipsis, so 20 fitting characters show as 17 plus "...".
                if (textPaint.measureText(drawText) > WatermarkManager.maxTextWidth) {
                    //如果超出了最大的宽度，进行截断
                    int charCount = textPaint.breakText(drawText, true, WatermarkManager.maxTextWidth, null);
                    shownText = drawText.substring(0, charCount - 3) + "...";
                }

                //icon后面显示水印文案
                canvas.drawText(shownText, iconDrawX + textMarginIcon + iconBitmap.getWidth(), drawY, textPaint);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && "CAMERA".equals(drawText)) {
                    //调整letterSpacing
                    textPaint.setLetterSpacing(0.1f);
                }
                //icon为空时，居中显示文字
                float drawX = (getWidth() - textPaint.measureText(drawText, 0, drawText.length())) / 2;
                // Width is measured after any spacing change, so centering includes it: view width
                // 1080 and text width 200 give x 440. Text in this branch is never cut.
                canvas.drawText(drawText, drawX, drawY, textPaint);
            }
        }
    }
}
