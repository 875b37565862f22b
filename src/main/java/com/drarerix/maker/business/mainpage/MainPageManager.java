package com.drarerix.maker.business.mainpage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lemon.faceu.facade.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The camera's home button: it closes the camera screen and so returns to the app's home
 * screen, after the camera has closed its panels. The camera shows, hides, fades and recolours it.
 */
public final class MainPageManager {
    private static final MainPageManager INSTANCE = new MainPageManager();

    private ImageView homeButton;
    private boolean darkStyle;

    private MainPageManager() {
    }

    public static MainPageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Puts the home button into container; a tap runs beforeLeave (the camera closes its
     * panels) and then finishes the activity.
     */
    public void attachHomeButton(final Activity activity, ViewGroup container, final Function0<Unit> beforeLeave) {
        if (activity == null || container == null) {
            return;
        }
        homeButton = new ImageView(activity);
        homeButton.setId(R.id.iv_main_page_home);
        homeButton.setImageResource(iconRes());
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beforeLeave.invoke();
                activity.finish();
            }
        });
        homeButton.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                homeButton = (ImageView) v;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (homeButton == v) {
                    homeButton = null;
                }
            }
        });
        container.removeAllViews();
        container.addView(homeButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setVisibility(int visibility) {
        if (homeButton != null) {
            homeButton.setVisibility(visibility);
        }
    }

    /**
     * The home screen has no bottom tab bar of its own here; the home button stands for it, so
     * it follows the camera's bottom controls.
     */
    public void setBottomVisibility(int visibility) {
        setVisibility(visibility);
    }

    public void setAlpha(float alpha) {
        if (homeButton != null) {
            homeButton.setAlpha(alpha);
        }
    }

    /** Dark icon over a light preview (3:4 and square ratios), white icon otherwise. */
    public void setDarkStyle(boolean dark) {
        darkStyle = dark;
        if (homeButton != null) {
            homeButton.setImageResource(iconRes());
        }
    }

    private int iconRes() {
        return darkStyle ? R.drawable.camclasses_ic_home_b : R.drawable.camclasses_ic_home_w;
    }
}
