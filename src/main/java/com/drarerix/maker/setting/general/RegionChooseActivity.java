/*
 * Lets the user pick a region or a language, chosen by the "mode" extra, "loc" or "lan".
 * buildRegionMap fills an ordered map from label to view id, and initViews turns each entry into a
 * tappable row. onClick stores a code in the "data" SharedPreferences and restarts the app. Both
 * modes share the same nine ids, so the id names the choice and the mode picks the preference key.
 */
package com.drarerix.maker.setting.general;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lm.components.utils.DensityUtils;
import com.drarerix.maker.setting.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class RegionChooseActivity extends Activity implements View.OnClickListener {
    /**
     * LinkedHashMap keeps insertion order, so rows appear in the order they are put.
     */
    private LinkedHashMap<String, Integer> regionMap;
    private LinearLayout regionContainer;
    /**
     * Set by buildRegionMap and read again in onClick to decide which save method runs.
     */
    private String mode = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_choose);
        String enterMode = "";
        if (getIntent() != null) {
            // If the extra is missing, this is null. Neither equals check then matches, so the map
            // stays empty and no rows are shown.
            enterMode = getIntent().getStringExtra("mode");
        }
        buildRegionMap(enterMode);
        initViews();
    }

    private void buildRegionMap(String mode) {
        this.mode = mode;
        regionMap = new LinkedHashMap<>(10);
        if ("loc".equals(mode)) {
            regionMap.put("中国", R.id.tv_cn);
            regionMap.put("越南", R.id.tv_vn);
            regionMap.put("印度", R.id.tv_id);
            regionMap.put("印尼", R.id.tv_in);
            regionMap.put("泰国", R.id.tv_th);
            regionMap.put("日本", R.id.tv_jp);
            regionMap.put("韩国", R.id.tv_kr);
            regionMap.put("台湾地区", R.id.tv_tw);
            regionMap.put("其他地区（英语）", R.id.tv_other);
        } else if ("lan".equals(mode)) {
            regionMap.put("中文", R.id.tv_cn);
            regionMap.put("越南语", R.id.tv_vn);
            regionMap.put("印度语", R.id.tv_id);
            regionMap.put("印尼语", R.id.tv_in);
            regionMap.put("泰语", R.id.tv_th);
            regionMap.put("日语", R.id.tv_jp);
            regionMap.put("韩语", R.id.tv_kr);
            regionMap.put("台湾繁体", R.id.tv_tw);
            regionMap.put("英语", R.id.tv_other);
        }

    }

    private void initViews() {
        regionContainer = findViewById(R.id.ll_region);
        Iterator<Map.Entry<String, Integer>> iterator = regionMap.entrySet().iterator();
        // Each entry adds a text row and then a 1dp divider, so the container gets two children
        // per entry.
        for (Map.Entry<String, Integer> entry; iterator.hasNext(); ) {
            entry = iterator.next();
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            textView.setTextSize(13);
            textView.setPadding(DensityUtils.dp2px(10), DensityUtils.dp2px(5), DensityUtils.dp2px(5), 0);
            textView.setText(entry.getKey());
            // The map's value becomes the view id, which onClick passes on to saveRegion or
            // saveLanguage.
            textView.setId(entry.getValue());

            View divider = new View(RegionChooseActivity.this);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(1));
            divider.setBackground(getResources().getDrawable(R.color.black));
            params1.leftMargin = DensityUtils.dp2px(10);
            params1.rightMargin = DensityUtils.dp2px(10);
            divider.setLayoutParams(params1);
            regionContainer.addView(textView);
            regionContainer.addView(divider);
            textView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With any other mode nothing is saved, but the restart below still happens.
        if ("lan".equals(mode)) {
            saveLanguage(id);
        } else if ("loc".equals(mode)) {
            saveRegion(id);
        }
        // Restart the app so the new setting takes effect
        Intent intent = new Intent("com.drarerix.maker.ActivitySMain");
        // Launches by action string into a new, cleared task, then ends this process so no
        // in-memory state carries over.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Maps the tapped id to a region code under "loc", and any unmatched id falls back to "US".
     * Also sets "switch_region" to true. commit writes synchronously before returning, which
     * matters because onClick kills the process right after this call.
     */
    private void saveRegion(int id) {
        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (id == R.id.tv_cn) {
            editor.putString("loc", "CN");
        } else if (id == R.id.tv_vn) {
            editor.putString("loc", "VN");
        } else if (id == R.id.tv_id) {
            editor.putString("loc", "IN");
        } else if (id == R.id.tv_in) {
            editor.putString("loc", "ID");
        } else if (id == R.id.tv_th) {
            editor.putString("loc", "TH");
        } else if (id == R.id.tv_jp) {
            editor.putString("loc", "JP");
        } else if (id == R.id.tv_kr) {
            editor.putString("loc", "KR");
        } else if (id == R.id.tv_tw) {
            editor.putString("loc", "TW");
        } else {
            editor.putString("loc", "US");
        }
        editor.putBoolean("switch_region", true);
        editor.commit();
    }

    /**
     * Maps the tapped id to a language code under "lan_setting", with "en" for any unmatched id,
     * and sets "switch_region" to true. commit is synchronous so the value is stored before the
     * process is killed.
     */
    private void saveLanguage(int id) {
        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (id == R.id.tv_cn) {
            editor.putString("lan_setting", "zh");
        } else if (id == R.id.tv_vn) {
            editor.putString("lan_setting", "vi");
        } else if (id == R.id.tv_id) {
            editor.putString("lan_setting", "hi");
        } else if (id == R.id.tv_in) {
            editor.putString("lan_setting", "in");
        } else if (id == R.id.tv_th) {
            editor.putString("lan_setting", "th");
        } else if (id == R.id.tv_jp) {
            editor.putString("lan_setting", "ja");
        } else if (id == R.id.tv_kr) {
            editor.putString("lan_setting", "ko");
        } else if (id == R.id.tv_tw) {
            editor.putString("lan_setting", "zh_TW");
        } else {
            editor.putString("lan_setting", "en");
        }
        editor.putBoolean("switch_region", true);
        editor.commit();
    }
}
