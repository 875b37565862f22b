/*
 * Turns the JSON stored by PreferenUtils.getDataMoreApp into the static listMoreApp and then,
 * through processData, may show a DialogMoreApp for a randomly picked app that
 * ToolsAll.checkInstalled reports as not installed. listMoreApp, count and mDialogMoreApp are
 * static and shared, and DialogMoreApp reads its entry from the same list.
 */
package com.control.configs.more_app;

import android.app.Activity;
import android.util.Log;

import com.control.configs.ToolsAll;
import com.control.configs.preferences.PreferenUtils;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemotesMoreApp {
    public static DialogMoreApp mDialogMoreApp ;
    static public ArrayList<MoreApp> listMoreApp = new ArrayList<>();
    public static int count = 0 ;
    public static void showMoreApp(Activity activity){
        if (activity == null) return;
        try {
            String data = PreferenUtils.getDataMoreApp(activity);
            // The string "-1" marks that no data is stored; anything else must be an object with
            // an "apps" array.
            if (!data.equals("-1")){
                JSONObject jsonObject = new JSONObject(data);
                JSONArray apps = jsonObject.getJSONArray("apps");
                int appCount = apps.length();
                Log.e("MY_LOGS", "List more app: " + appCount);
                listMoreApp.clear();

                for (int i = 0; i < appCount; i++) {
                    // Each entry needs pkm, title, icon, des, cover and priority. A missing key
                    // throws JSONException, which stops the loop and skips processData, leaving
                    // only the entries added so far.
                    JSONObject appJson = apps.getJSONObject(i);
                    String pkm = appJson.getString("pkm");
                    String title = appJson.getString("title");
                    String linkIcon = appJson.getString("icon");
                    String des = appJson.getString("des");
                    String linkBanner = appJson.getString("cover");
                    String priority = appJson.getString("priority");
                    MoreApp moreApp = new MoreApp(pkm,linkIcon,des,linkBanner,title,Integer.parseInt(priority));
                    // Entries are appended to the static list, which is cleared before parsing.
                    listMoreApp.add(moreApp);
                }
                if (listMoreApp.size() > 1) Log.e("MY_LOGS", "List more app: " + listMoreApp.get(1).getName());
                processData(activity);
            }else {
                Log.e("MY_LOGS", "No param more_app");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("MY_LOGS", e.getMessage());
        }
    }

    public static void processData(Activity activity) {
        // The dialog is only offered when the stored CountShowMoreApp value is even, for example 0
        // or 2 in its 0 to 3 cycle.
        int i = CountShowMoreApp.getCount(activity) % 2;
        if (i != 0) {
            return;
        }
        if (activity == null){
            Log.e("MY_LOGS", "activity null");
            return;
        }
        if (listMoreApp !=  null && listMoreApp.size() >0 ){

           // count grows by one per installed pick and is only incremented in this class, so
           // across all calls at most listMoreApp.size() + 1 installed picks are retried before
           // giving up; for a list of 3, a fourth installed pick makes count 4 and later calls
           // return here.
           if (count > listMoreApp.size()) return;
            int size = listMoreApp.size();
            Random r = new Random();
            final int[] rr = {r.nextInt(size)};
            if (ToolsAll.checkInstalled(listMoreApp.get(rr[0]).getPkm(),activity)){
                // Picked app is already installed: retry with another random pick
                count = count + 1;
                processData(activity);
            }else {
                Log.e("MY_LOGS", "showMore");
                try {
                    mDialogMoreApp = new DialogMoreApp(activity,rr[0]);
                    mDialogMoreApp.show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }else {
            Log.e("MY_LOGS", "list null");
        }
    }




}
