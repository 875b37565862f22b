package com.drarerix.maker.business.decorate;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarerix.maker.common.utlis.WatermarkInfo;
import com.drarerix.maker.common.utlis.WatermarkManager;
import com.drarerix.maker.core.LocationEvent;
import com.lemon.faceu.facade.R;
import com.lm.components.location.LocateListener;
import com.lm.components.location.LocationEntry;
import com.lm.components.location.LocationInfo;
import com.lm.components.location.Locator;
import com.lm.components.location.LocatorImpl;
import com.lm.components.thread.event.EventCenter;

import java.util.List;

/**
 * The watermark chooser of the picture editor: a panel over the page listing the watermarks
 * (plain, date, location), the chosen one marked; choosing one selects it in WatermarkManager. It
 * also runs the location lookup of the location watermark, whose result is posted as a
 * LocationEvent.
 */
public class WatermarkPanel extends FrameLayout {

    /** Told which watermark (its key in WatermarkManager's list) was chosen, and when the panel closes. */
    public interface WatermarkSelectListener {
        void onWatermarkSelected(int index);

        void onPanelHide();
    }

    private WatermarkSelectListener selectListener;
    private Locator locator;
    private FragmentDecoratePicture fragmentDecoratePicture;

    public WatermarkPanel(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_watermark_panel, this);
        LinearLayout list = (LinearLayout) findViewById(R.id.ll_watermark_list);
        SparseArray<WatermarkInfo> watermarks = WatermarkManager.getWatermarkList();
        for (int i = 0; i < watermarks.size(); i++) {
            final int key = watermarks.keyAt(i);
            TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_watermark, list, false);
            item.setText(watermarks.valueAt(i).getName());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WatermarkManager.select(key);
                    if (selectListener != null) {
                        selectListener.onWatermarkSelected(key);
                    }
                    hide();
                }
            });
            list.addView(item);
        }
        // A tap beside the list closes the panel.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /** Marks the chosen watermark each time the panel opens. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LinearLayout list = (LinearLayout) findViewById(R.id.ll_watermark_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).setSelected(WatermarkManager.getWatermarkList().keyAt(i) == WatermarkManager.selectedIndex);
        }
    }

    public void setOnWaterMarkSelectLsn(WatermarkSelectListener listener) {
        selectListener = listener;
    }

    /** The picture editor the panel works for; it holds the location permission. */
    public void setFragmentDecoratePicture(FragmentDecoratePicture fragment) {
        fragmentDecoratePicture = fragment;
    }

    /** Closes the panel if it is open; returns whether it was. */
    public boolean handleBackPress() {
        if (getParent() == null) {
            return false;
        }
        hide();
        return true;
    }

    /**
     * Looks up where the user is; the result is posted as a LocationEvent. Without the permission
     * the editor asks for it instead.
     */
    public void startLocation() {
        if (!fragmentDecoratePicture.isLocationPermitted()) {
            fragmentDecoratePicture.requestLocationPermission();
            return;
        }
        if (locator == null) {
            locator = new LocatorImpl();
            locator.init(getContext());
            locator.setLocateListener(new LocateListener() {
                @Override
                public void onLocateFailed() {
                    EventCenter.getInstance().post(new LocationEvent(false, null));
                }

                @Override
                public void onLocateStart() {
                }

                @Override
                public void onLocateStop() {
                }

                @Override
                public void onLocateSuccess(LocationInfo location) {
                    EventCenter.getInstance().post(new LocationEvent(location != null, location));
                }

                @Override
                public void onNearbyLoaded(List<LocationEntry> list) {
                }

                @Override
                public void onSearchLoaded(List<LocationEntry> list) {
                }
            });
        }
        locator.startLocation();
    }

    public void onDestroy() {
        if (locator != null) {
            locator.release();
            locator = null;
        }
    }

    private void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (selectListener != null) {
            selectListener.onPanelHide();
        }
    }
}
