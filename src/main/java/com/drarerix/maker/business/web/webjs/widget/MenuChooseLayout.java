/*
 * A LinearLayout that inflates a three-item chooser (album, take photo, cancel) into itself and
 * reports taps through MenuListener. The constructor wires each of the three TextViews to this
 * view's onClick, which maps the tapped view's id to one listener method. A listener must be set
 * with setListener; taps before that are dropped.
 */
package com.drarerix.maker.business.web.webjs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lemon.faceu.facade.R;

public class MenuChooseLayout extends LinearLayout implements View.OnClickListener{
    /**
     * Callbacks for the three menu entries; at most one of them is called per tap.
     */
    public interface MenuListener{
        void onAlbumChoose();

        void onPhotoTake();

        void onCancel();
    }

    private MenuListener listener;

    View contentView;
    TextView albumChooseView;
    TextView photoTakeView;
    TextView cancelView;

    @Override
    public void onClick(View v) {
        // Branches on resource id rather than on the fields, so it relies on the inflated layout
        // using these three ids; any other id does nothing.
        int id = v.getId();
        if (id == R.id.menu_album_choose_tv){
            if (listener != null){
                listener.onAlbumChoose();
            }
        }else if (id == R.id.menu_photo_take_tv){
            if (listener != null){
                listener.onPhotoTake();
            }
        }else if (id == R.id.menu_cancle_tv){
            if (listener != null){
                listener.onCancel();
            }
        }
    }

    public MenuChooseLayout(Context context) {
        this(context, null);
    }

    public MenuChooseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuChooseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this view as root attaches the layout's content as children of this
        // LinearLayout, so contentView is this view itself and the lookups below search its new
        // children.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_menu_choose_content, this);
        albumChooseView = contentView.findViewById(R.id.menu_album_choose_tv);
        photoTakeView = contentView.findViewById(R.id.menu_photo_take_tv);
        cancelView = contentView.findViewById(R.id.menu_cancle_tv);

        albumChooseView.setOnClickListener(this);
        photoTakeView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Replaces any previous listener; passing null makes every tap a no-op.
     */
    public void setListener(MenuListener listener) {
        this.listener = listener;
    }
}
