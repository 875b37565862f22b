/*
 * Dialog that shows one promoted app from the shared RemotesMoreApp.listMoreApp. onCreate sets a
 * layout whose id comes from ToolsAll, binds its views, and then calls setupMoreApp to fill in the
 * title, description, cover and icon for the stored index. The install button passes the entry's
 * pkm to ToolsAll.launchToMarketApp and closes the dialog, while the close image only dismisses
 * it.
 */
package com.control.configs.more_app;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.control.configs.ToolsAll;
import com.squareup.picasso.Picasso;

/**
 * Shows one entry of RemotesMoreApp.listMoreApp, chosen by the index passed in.
 */
public class DialogMoreApp extends Dialog {

    private Activity mContext = null;
    private TextView txt_title_app, txt_shortdes_app;
    private Button btn_ad_call_to_action;
    private ImageView icon_ads, btn_close_ads;
    private ImageView imv_cover;
    /**
     * List index to display; the one-argument constructor leaves it at 0, so that form shows the
     * first entry.
     */
    private int random;

    public DialogMoreApp(Activity context, int r) {
        super(context);
        this.mContext = context;
        this.random = r;
    }

    public DialogMoreApp(Activity context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view must be set before the findViewById calls below, which otherwise find
        // nothing.
        setContentView(ToolsAll.getIdLayout(mContext, "dialog_popup_more_apps_remote"));
        // Full width and content height, with a transparent window background so only the layout's
        // own drawing shows.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        /**Get View*/
        txt_title_app = (TextView) findViewById(ToolsAll.findViewId(mContext, "txt_title_app"));
        txt_shortdes_app = (TextView) findViewById(ToolsAll.findViewId(mContext, "txt_shortdes_app"));
        btn_ad_call_to_action = (Button) findViewById(ToolsAll.findViewId(mContext, "btn_ad_call_to_action"));
        icon_ads = (ImageView) findViewById(ToolsAll.findViewId(mContext, "icon_ads"));
        imv_cover = (ImageView) findViewById(ToolsAll.findViewId(mContext, "imv_cover"));
        btn_close_ads = (ImageView) findViewById(ToolsAll.findViewId(mContext, "btn_close_ads"));

        ToolsAll.setFontForTextView(mContext, txt_title_app);
        ToolsAll.setFontForTextView(mContext, txt_shortdes_app);
        ToolsAll.setFontForButon(mContext, btn_ad_call_to_action);

        btn_close_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

            }
        });

        // Runs last because setupMoreApp writes into the views bound above.
        setupMoreApp(random);
    }

    private void setupMoreApp(int index){
        // Any exception, such as an index beyond the list size, is printed and swallowed, leaving
        // the views filled so far; the dialog still shows.
        try {
            Log.e("MY_LOGS",RemotesMoreApp.listMoreApp.get(index).getName() + " index: " + index);
            txt_title_app.setText(RemotesMoreApp.listMoreApp.get(index).getName());
            txt_shortdes_app.setText(RemotesMoreApp.listMoreApp.get(index).getDes());
            btn_ad_call_to_action.setText("Install Now");

            // Picasso loads both images asynchronously from the stored links into the cover and
            // icon views.
            Picasso
                    .with(mContext)
                    .load(RemotesMoreApp.listMoreApp.get(index).getLinkBanner())
                    .into(imv_cover);

            Picasso
                    .with(mContext)
                    .load(RemotesMoreApp.listMoreApp.get(index).getLinkIcon())
                    .into(icon_ads);

            imv_cover.setVisibility(View.VISIBLE);

            btn_ad_call_to_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The entry is read again at click time, so it is whatever sits at this index
                    // in the list then.
                    ToolsAll.launchToMarketApp(mContext, RemotesMoreApp.listMoreApp.get(index).getPkm());
                    dismiss();
                }
            });


        }catch (Exception e){
            e.printStackTrace();
            System.out.println("MY_LOGS Exception: " + e.getMessage());
        }
    }


}
