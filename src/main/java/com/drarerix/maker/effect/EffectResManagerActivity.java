/*
 * Shows the stored stickers whose download status is 3 in a multiple-choice list and deletes the
 * checked ones when the delete button is pressed. The effects list and the adapter's names are
 * filled in the same order, so a checked row position is also an index into effects. deleteChecked
 * removes each checked sticker's unzipped files, saves it with status 0, reports the deletions,
 * then rebuilds the list.
 */
package com.drarerix.maker.effect;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.EffectStorage;
import com.drarerix.maker.effect.report.StickerStatsReporter;
import com.lemon.faceu.libeffect.R;
import com.lm.components.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the downloaded stickers; the checked ones are deleted (files removed, marked not
 * downloaded) with the delete button.
 */
public class EffectResManagerActivity extends Activity {
    /**
     * Row i of the list view shows effects.get(i); both are refilled together in showEffects.
     */
    private final List<EffectInfo> effects = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect_res_manager);
        listView = (ListView) findViewById(R.id.effect_res_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        findViewById(R.id.effect_res_delete).setOnClickListener(v -> deleteChecked());
        findViewById(R.id.effect_res_back).setOnClickListener(v -> finish());
        showEffects();
    }

    private void showEffects() {
        effects.clear();
        List<String> names = new ArrayList<>();
        for (EffectInfo info : EffectStorage.getInstance().getAllEffects()) {
            if (info.getDownloadStatus() == 3) {
                effects.add(info);
                // Falls back to the sticker's name when it has no display name.
                names.add(info.getDisplayName() != null ? info.getDisplayName() : info.getName());
            }
        }
        // Clears old checks so they don't land on other stickers once rows shift after a delete.
        listView.clearChoices();
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    private void deleteChecked() {
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        ArrayList<String> deleted = new ArrayList<>();
        int collected = 0;
        for (int i = 0; i < effects.size(); i++) {
            // Rows never checked read as false.
            if (!checked.get(i)) {
                continue;
            }
            EffectInfo info = effects.get(i);
            if (!TextUtils.isEmpty(info.getUnzipPath())) {
                FileUtils.safeDeleteFileOrDir(info.getUnzipPath());
            }
            EffectInfo change = new EffectInfo();
            change.setEffectId(info.getEffectId());
            change.setDownloadStatus(0);
            change.setUnzipUrl("");
            EffectStorage.getInstance().saveEffect(change);
            deleted.add(info.getName());
            // For example, deleting three stickers where one has a collection time above 0 gives
            // collected = 1.
            if (info.getCollectionTime() > 0) {
                collected++;
            }
        }
        // Nothing is reported when no row was checked.
        if (!deleted.isEmpty()) {
            StickerStatsReporter.reportDeleteSticker(deleted, collected);
        }
        showEffects();
    }
}
