/*
 * Lists location results in a RecyclerView and reports which one the user taps. setData can wrap
 * the results with an optional no-location row at the front and a custom-named row at the end. The
 * two flags it stores drive both the row type and the click handling. Selection is tracked by name
 * alone, and a search keyword is highlighted inside names.
 */
package com.drarerix.maker.business.decorate;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lemon.faceu.facade.R;
import com.lm.components.location.LocationInfo;
import com.lm.components.location.LocationUtils;

import java.util.ArrayList;
import java.util.List;

public class PoiAdapter extends RecyclerView.Adapter<PoiAdapter.PoiViewHolder> {

    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_NO_LOCATION = 1;
    private static final int TYPE_SELF_DEFINE = 2;

    private Context mContext;
    private List<LocationInfo> items = new ArrayList<>();
    /**
     * The check icon appears on every row whose name equals this value, so duplicate names are all
     * marked.
     */
    private String selectedText;
    private String searchKeyword;
    private boolean hasNoLocationItem;
    private boolean hasSelfDefineItem;
    private OnLocationSelectedListener locationListener;
    private int normalTextColor;

    public PoiAdapter(Context mContext) {
        this.mContext = mContext;
        normalTextColor = Color.parseColor("#7F303333");
    }

    public void setSelectText(String selectText) {
        this.selectedText = selectText;
    }

    /**
     * A null list keeps the current rows. Otherwise the extra rows are inserted into the list
     * passed in, not into a copy, so the caller's list grows too. With both flags and three
     * results, the rows become no-location, r1, r2, r3, custom.
     */
    public void setData(List<LocationInfo> data, boolean hasNoLocationItem, boolean hasSelfDefineItem, String selfDefineName) {
        if (data == null) {
            return;
        }
        items = data;
        this.hasNoLocationItem = hasNoLocationItem;
        this.hasSelfDefineItem = hasSelfDefineItem;
        if (hasNoLocationItem) {
            LocationInfo nolocationItem = new LocationInfo();
            nolocationItem.setName(mContext.getResources().getString(R.string.str_do_not_show_location));
            items.add(0, nolocationItem);
        }
        if (hasSelfDefineItem) {
            LocationInfo selfDefineItem = new LocationInfo();
            selfDefineItem.setName(selfDefineName);
            items.add(selfDefineItem);
        }
        notifyDataSetChanged();
    }

    public void setOnLocationSelectedListener(OnLocationSelectedListener listener) {
        this.locationListener = listener;
    }

    /**
     * Only stored here; it takes effect the next time rows are bound, because no refresh is
     * triggered.
     */
    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    @NonNull
    @Override
    public PoiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_NO_LOCATION) {
            View view = View.inflate(mContext, R.layout.adapter_poi_search_no_location, null);
            return new PoiViewHolder(view);
        }
        if (viewType == TYPE_SELF_DEFINE) {
            View view = View.inflate(mContext, R.layout.adapter_poi_selfdefine_loaction, null);
            return new PoiViewHolder(view);
        }
        View view = View.inflate(mContext, R.layout.adapter_poi_search_item, null);
        return new PoiViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Mirrors setData: the no-location row is index 0 and the custom row is the last index.
        // With both flags and no results, indexes 0 and 1 are the two special rows.
        if (hasNoLocationItem && position == 0) {
            return TYPE_NO_LOCATION;
        } else if (hasSelfDefineItem && position == items.size() - 1) {
            return TYPE_SELF_DEFINE;
        }
        return TYPE_DEFAULT;
    }

    @Override
    public void onBindViewHolder(@NonNull final PoiViewHolder holder, int position) {
        if (!TextUtils.isEmpty(searchKeyword)) {
            // Every occurrence of the keyword is wrapped in a colored font tag and the name is
            // parsed as HTML, so "Park" with keyword "ar" shows "ar" highlighted.
            String source = items.get(position).getName().replace(searchKeyword,
                    "<font color='#fd7181'>" + searchKeyword + "</font>");
            holder.nameView.setText(Html.fromHtml(source));
        } else {
            holder.nameView.setText(items.get(position).getName());
        }
        // Both branches set a color, so a recycled holder never keeps one from an earlier row.
        if (getItemViewType(position) == TYPE_NO_LOCATION) {
            holder.nameView.setTextColor(0xfffd7181);
        } else {
            holder.nameView.setTextColor(normalTextColor);
        }
        if (selectedText != null && items.get(position).getName().equals(selectedText)) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locationListener != null) {
                    // Reads the position at click time rather than the bound one, so later inserts
                    // or removals do not misroute the tap. NO_POSITION means the holder has no
                    // current adapter position, and the tap is dropped.
                    int index = holder.getAdapterPosition();
                    if (index == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The custom row reports its own name. The no-location row reports an empty
                    // label and empties the selected name. Other rows report a LocationUtils label
                    // built from country, province, city and name, while only the bare name is
                    // stored as the selection.
                    if (hasSelfDefineItem && index == items.size() - 1) {
                        String name = items.get(index).getName();
                        selectedText = name;
                        locationListener.onLocationSelected(index, name);
                    } else if (hasNoLocationItem && index == 0) {
                        selectedText = "";
                        locationListener.onLocationSelected(index, "");
                    } else {
                        LocationInfo item = items.get(index);
                        selectedText = item.getName();
                        String label = LocationUtils.formatLocation(item.getCountry(),
                                item.getProvince(),
                                item.getCity(),
                                item.getName());
                        locationListener.onLocationSelected(index, label);
                    }
                }
                // Runs whether or not a listener exists, rebinding all rows so the check icon
                // moves. selectedText itself changes only when a listener is set.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class PoiViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView selectedIcon;

        public PoiViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_poi_item_name);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
        }
    }

    public interface OnLocationSelectedListener {
        void onLocationSelected(int position, String item);
    }
}
