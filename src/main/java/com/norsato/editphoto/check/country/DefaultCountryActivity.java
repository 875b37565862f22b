/*
 * Opens with no layout; pressing back shows a short "Good Bye!" toast and finishes it without
 * calling super.
 */
package com.norsato.editphoto.check.country;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

public class DefaultCountryActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        Toast.makeText(this, "Good Bye!", Toast.LENGTH_SHORT).show();
        finish();
    }
}
