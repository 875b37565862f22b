/*
 * A RelativeLayout for the following-shot resource panel. Every constructor chains down to the
 * three-argument one, which runs the init hook once. The setters, clearState and onPause accept
 * their arguments and change nothing. handleAction is the only method that alters the view.
 */
package com.drarerix.maker.followingshot.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lemon.faceu.uimodule.base.ParentContainer;
import com.drarerix.maker.followingshot.FollowingShotListener;
import com.drarerix.maker.followingshot.action.BackAction;
import com.drarerix.maker.followingshot.holder.Placeholder;

public class FSResLayout extends RelativeLayout {
    public FSResLayout(Context context) {
        this(context, null);
    }

    public FSResLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so init runs exactly once per instance, after the
     * RelativeLayout state exists.
     */
    public FSResLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Overridable setup hook called from the constructor. A subclass override runs before the
     * subclass's own field initializers.
     */
    protected void init(Context context) {
    }

    public void setDeepLinkResId(long resId) {
    }

    public void setParent(ParentContainer parent) {
    }

    public void setNeedUpdatePager(boolean needUpdate) {
    }

    public void attachPlaceholder(Placeholder placeholder) {
    }

    public void setFsResActionLsn(FollowingShotListener listener) {
    }

    public void clearState() {
    }

    public void onPause() {
    }

    /** The back key while the layout is shown closes it. */
    public void handleAction(BackAction action) {
        setVisibility(GONE);
    }
}
