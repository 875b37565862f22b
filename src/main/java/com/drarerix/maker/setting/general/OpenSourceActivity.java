/*
 * Lists open-source licenses read from a text asset. initView binds an adapter to an empty array,
 * then an RxJava chain reads and splits the asset on an IO thread and swaps the array in on the
 * main thread. The adapter reads the array as name/license pairs, so each row uses two entries in
 * a row.
 */
package com.drarerix.maker.setting.general;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.uimodule.base.BaseActivity;
import com.lemon.faceu.uimodule.view.MaterialTilteBar;
import com.lm.components.utils.StreamUtils;
import com.drarerix.maker.setting.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OpenSourceActivity extends BaseActivity {

    /**
     * Only replaced as a whole on the main thread. The adapter reads it directly, with one row for
     * every two entries.
     */
    String[] licenses;
    RecyclerView licenseList;
    LicenseAdapter adapter;

    @Override
    protected int getContentLayout() {
        return R.layout.layout_open_source;
    }

    @Override
    protected void initView(FrameLayout parent, Bundle savedInstanceState) {

        MaterialTilteBar titleBar = findViewById(R.id.title_bar);
        titleBar.setOnBarClickListener(new MaterialTilteBar.OnBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                OpenSourceActivity.this.onBackPressed();
            }

            @Override
            public void onRightClick(View v) {

            }
        });

        // Starting empty makes getItemCount return 0 until the load finishes.
        licenses = new String[0];
        adapter = new LicenseAdapter();
        licenseList = findViewById(R.id.rv_open_source_license);
        licenseList.setLayoutManager(new LinearLayoutManager(this));
        licenseList.setAdapter(adapter);

        // Read the license file off the main thread, then show it on the main thread
        Observable.just(1).
                map(new Function<Integer, String[]>() {
                    @Override
                    public String[] apply(Integer integer) throws Exception {
                        // Runs on the io scheduler because of subscribeOn. The emitted 1 only
                        // triggers the read.
                        return readLicenseList();
                    }
                }).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<String[]>() {
                    @Override
                    public void accept(String[] strings) throws Exception {
                        // Assigned on the main thread, after observeOn, so the adapter never sees
                        // it change while it binds rows.
                        licenses = strings;
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * readLicenseFile returns null on an IOException, and TextUtils.isEmpty covers both null and
     * "", so either case gives an empty array and no rows.
     */
    String[] readLicenseList() {
        String fileContent = readLicenseFile();

        if (TextUtils.isEmpty(fileContent)) {
            return new String[0];
        }

        // Entries alternate between project name and license text
        return fileContent.split("----------------------------------------------------------------------\n");
    }

    /**
     * Reads the whole asset as UTF-8, line by line. readLine strips each line ending, and a single
     * "\n" is appended, so the dashed separator plus "\n" that readLicenseList splits on matches
     * even in a file with CRLF line endings.
     */
    String readLicenseFile() {
        String ret = null;
        InputStream fin = null;
        BufferedReader reader = null;
        try {

            fin = getAssets().open("NorsaTo.txt");
            reader = new BufferedReader(new InputStreamReader(fin, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            ret = sb.toString();

        } catch (IOException e) {
            Logger.e("OpenSourceActivity", "read from asset failed, errMsg: " + e.getMessage());
        } finally {
            // Closing the BufferedReader also closes the InputStreamReader and asset stream it
            // wraps.
            StreamUtils.safeClose(reader);
        }

        return ret;
    }

    static class LicenseViewHolder extends RecyclerView.ViewHolder {
        TextView projectName;
        TextView projectLicense;

        public LicenseViewHolder(View itemView) {
            super(itemView);
            projectName = itemView.findViewById(R.id.tv_project_name);
            projectLicense = itemView.findViewById(R.id.tv_project_license);
        }

        /**
         * trim removes the newline left by the split and any blank lines around the name or text.
         */
        public void bindLicense(String name, String license) {
            projectName.setText(name.trim());
            projectLicense.setText(license.trim());
        }
    }

    /**
     * A raw Adapter, so onBindViewHolder must cast. The cast holds because createHolder builds
     * only LicenseViewHolder.
     */
    class LicenseAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((LicenseViewHolder) holder, position);
        }

        public LicenseViewHolder createHolder(ViewGroup parent, int viewType) {
            View root = View.inflate(parent.getContext(), R.layout.layout_open_source_license_item, null);
            return new LicenseViewHolder(root);
        }

        public void bindHolder(LicenseViewHolder holder, int position) {
            // Row i reads entries 2i and 2i+1. For example, row 1 shows entries 2 and 3.
            holder.bindLicense(licenses[position * 2], licenses[position * 2 + 1]);
        }

        @Override
        public int getItemCount() {
            // Integer division drops an unpaired last entry and keeps 2i+1 in range. For example,
            // 5 entries give 2 rows.
            return licenses.length / 2;
        }
    }

}
