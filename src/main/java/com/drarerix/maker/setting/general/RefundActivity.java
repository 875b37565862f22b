/*
 * Shows a refund screen. A text view displays the string passed in the launching Intent under
 * "extra_meng_dou", and the title bar's left button closes the screen.
 */
package com.drarerix.maker.setting.general;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lemon.faceu.uimodule.base.BaseActivity;
import com.lemon.faceu.uimodule.view.MaterialTilteBar;
import com.drarerix.maker.setting.R;

public class RefundActivity extends BaseActivity {

    @Override
    protected int getContentLayout() {
        return R.layout.activity_refund;
    }

    @Override
    protected void initView(FrameLayout parent, Bundle savedInstanceState) {
        // If the extra is absent, getStringExtra returns null, which the TextView shows as empty
        // text.
        Intent intent = getIntent();
        ((TextView) parent.findViewById(R.id.mendou_count))
                .setText(intent.getStringExtra("extra_meng_dou"));

        ((MaterialTilteBar) parent.findViewById(R.id.title_bar)).
                setOnBarClickListener(new MaterialTilteBar.OnBarClickListener() {
                    @Override
                    public void onLeftClick(View v) {
                        // Closes with finish directly, not through the back-press path.
                        finish();
                    }

                    @Override
                    public void onRightClick(View v) {

                    }
                });
    }
}
