package com.drarerix.maker.upgrade.force;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garreza.camera.youcam.makeup.photo.editor.plus.R;
import com.squareup.picasso.Picasso;

/**
 * The forced update screen: the picture sent with the upgrade config and a button that opens the
 * download address; back does not leave it.
 */
public class ForceUpgradeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_upgrade);
        final String downloadUrl = getIntent().getStringExtra("downloadurl");
        ImageView picture = findViewById(R.id.iv_force_upgrade_pic);
        String picUrl = getIntent().getStringExtra("pic_url");
        if (picUrl != null && !picUrl.isEmpty()) {
            Picasso.with(this).load(picUrl).into(picture);
        }
        findViewById(R.id.btn_force_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The app cannot be used before the update.
    }
}
