package com.lemon.faceu.filter.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lemon.faceu.filter.ChooseBeautifyLayout;
import com.lemon.faceu.filter.FilterDownloader;
import com.lemon.faceu.filter.FilterRegionConfig;
import com.lemon.faceu.filter.beauty.BeautyItemAdapter;
import com.lemon.faceu.filter.body.BodyLayout;
import com.lemon.faceu.filter.data.FilterCategory;
import com.lemon.faceu.filter.data.FilterStruct;
import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.filter.data.data.FilterInfoListener;
import com.lemon.faceu.filter.event.FilterPanelEvent;
import com.lemon.faceu.filter.facedecorate.FaceDecorateLayout;
import com.lemon.faceu.filter.view.typebar.TypeBarCallback;
import com.lemon.faceu.libfilter.R;
import com.lemon.faceu.uimodule.view.AdjustPercentBar;
import com.drarerix.maker.common.effectstg.FilterInfo;
import com.drarerix.maker.common.effectstg.FilterUtil;
import com.drarerix.maker.common.makeup.FilterIdResolver;
import com.lm.components.thread.event.Event;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.thread.event.EventListener;

import java.util.HashSet;
import java.util.Set;

/**
 * The beauty panel: the category bar with the filter, beauty and makeup items and their strength
 * slider, and the body reshape and face reshape panels shown for their categories.
 */
public class BeautifyPanel extends FrameLayout {
    /** The download's scene in its report: a tap in the panel. */
    private static final int SCENE_PANEL = 1;
    public static boolean sShowing;
    public static boolean sInited;
    /** True while the face reshape ("beautify") category is open. */
    public static boolean isBeautifyMode;
    /** The body reshape conflict tip was closed by the user. */
    public static boolean reshapeTipDismissed;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Set<String> disabledCategories = new HashSet<>();
    private ChooseBeautifyLayout chooseLayout;
    private BodyLayout bodyLayout;
    private FaceDecorateLayout faceLayout;
    private String currentCategory = "complexion";
    private boolean contentSet;
    private boolean bodyShown;
    private boolean locked;

    private final TypeBarCallback typeCallback = new TypeBarCallback() {
        @Override
        public void onTypeSelected(String filterType, boolean used, int selectedIndex) {
            showCategory(filterType);
        }
    };

    private final BeautyItemAdapter.BeautyAdapter itemListener = new BeautyItemAdapter.BeautyAdapter() {
        @Override
        public void onItemClick(FilterInfo info, final int position) {
            // A tapped item not yet downloaded is applied once its download succeeds.
            new FilterDownloader(new FilterDownloader.Callback() {
                @Override
                public void onSuccess(FilterInfo info) {
                    FilterDataManager.getInstance().applyFilter(info, true);
                    // The slider now sets the tapped item (a complexion item is not resolved by the layout).
                    FilterIdResolver.getInstance().setCategory(info.getCategory());
                    chooseLayout.selectFilterItem(info, position);
                    chooseLayout.onFilterChanged(info.getCategory());
                }

                @Override
                public void onFailed(long filterId) {
                }
            }).fetch(FilterDataManager.getInstance().getPrefix(), info, SCENE_PANEL);
        }
    };

    /** Shows the loading state or the error overlay as the catalogue request ends. */
    private final FilterInfoListener loadListener = new FilterInfoListener() {
        @Override
        public void onFilterStructLoaded(FilterStruct filterStruct) {
            refreshLoadState();
        }

        @Override
        public void onRequestFailed(int state) {
            refreshLoadState();
        }
    };

    /** An item reaches the engine once downloaded (Clear makeup's None too): the panel shows its selection then. */
    private final EventListener changeListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            refreshContent();
        }
    };

    public BeautifyPanel(Context context) {
        this(context, null);
    }

    public BeautifyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the panel's views; runs once, before anything else. */
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_beautify_panel, this);
        AdjustPercentBar adjustBar = (AdjustPercentBar) findViewById(R.id.view_beautify_adjust_bar);
        chooseLayout = (ChooseBeautifyLayout) findViewById(R.id.layout_choose_beautify);
        bodyLayout = (BodyLayout) findViewById(R.id.layout_body);
        faceLayout = (FaceDecorateLayout) findViewById(R.id.layout_face_decorate);
        chooseLayout.setUpControls(typeCallback, itemListener, adjustBar, true);
        bodyLayout.createAdapter();
        faceLayout.initAdapter();
        FilterDataManager.getInstance().getListeners().add(loadListener);
        EventCenter.getInstance().register("FilterChangeEvent", changeListener);
        sInited = true;
    }

    /** Shows the catalogue's categories and items. */
    public void setUpContent(FilterStruct filterStruct) {
        contentSet = true;
        chooseLayout.applyFilter(filterStruct, String.valueOf(FilterDataManager.getInstance().getCurrentFilterId()),
                currentCategory, false);
        chooseLayout.refreshCategories();
    }

    /** Opens the category: body and face reshape get their own panel, the others the item bar. */
    public void showCategory(String category) {
        if (category == null || disabledCategories.contains(category)) {
            // A refused tab leaves the tab bar on the shown category.
            ((ChooseTypeBar) chooseLayout.findViewById(R.id.recyclerview_choose_type_bar)).setSelectedGroup(currentCategory);
            return;
        }
        currentCategory = category;
        FilterDataManager.getInstance().setSelectedCategory(category);
        boolean body = FilterUtil.isBodyReshapeType(category);
        isBeautifyMode = FilterUtil.isBeautifyType(category);
        giveWayToReshape();
        if (body && !bodyShown) {
            bodyShown = true;
            bodyLayout.showBodyPanel();
        }
        bodyLayout.setVisibility(body ? VISIBLE : GONE);
        faceLayout.setVisibility(isBeautifyMode ? VISIBLE : GONE);
        FilterCategory filterCategory = FilterDataManager.getInstance().findCategory(category);
        if (filterCategory != null) {
            chooseLayout.selectCategory(filterCategory);
        }
        if (FilterUtil.isColorMakeupType(category)) {
            chooseLayout.selectBeautyCategory(category);
        }
    }

    /** Slides the panel up; the shown event follows the slide. */
    public void showWithAnimation() {
        setTranslationY(getHeight());
        animate().translationY(0).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                postPanelEvent(true);
            }
        }).start();
    }

    /** Hides the panel (sliding down, or at once) and posts the hidden event. */
    public void hideWithAnimation(boolean withAnimation) {
        if (!withAnimation) {
            setVisibility(GONE);
            postPanelEvent(false);
            return;
        }
        animate().translationY(getHeight()).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                setTranslationY(0);
                postPanelEvent(false);
            }
        }).start();
    }

    /** The panel became visible: content, load state and the filter's strength are brought up. */
    public void onPanelShown() {
        FilterStruct filterStruct = FilterDataManager.getInstance().getFilterStruct();
        if (!contentSet && filterStruct != null) {
            setUpContent(filterStruct);
        }
        refreshLoadState();
        chooseLayout.applyFilterLevel(currentCategory);
        giveWayToReshape();
    }

    /**
     * The complexion items, the slider and Clear give way to the face or body reshape panel while
     * it shows (else Clear pushes the tab bar up under the reshape items); selecting complexion
     * shows them again.
     */
    private void giveWayToReshape() {
        if (FilterUtil.isBodyReshapeType(currentCategory) || FilterUtil.isBeautifyType(currentCategory)) {
            chooseLayout.hideAdjustBar();
            chooseLayout.beautyBar.setVisibility(GONE);
            chooseLayout.setClearTextView(GONE);
        }
    }

    public void setCameraRatio(int ratio) {
        boolean fullScreen = ratio == 0;
        chooseLayout.setFullScreenRatio(fullScreen);
        bodyLayout.setFullScreenRatio(fullScreen);
        faceLayout.setFullScreenRatio(fullScreen);
        bodyLayout.refreshUiColor();
        faceLayout.refreshUiColor();
        ((AdjustPercentBar) findViewById(R.id.view_beautify_adjust_bar)).setUpUiColor(!fullScreen);
    }

    /** Nothing inside the panel takes the back key. */
    public boolean onBackPressed() {
        return false;
    }

    /** Stops the slider's pending work and hides it. */
    public void resetState() {
        chooseLayout.hideAdjustBar();
    }

    /** Clears the face panel's marks and redraws the category bar. */
    public void reset() {
        faceLayout.resetFaceDecorate();
        chooseLayout.refreshTypeBar();
    }

    /** Hands the current catalogue to the panel again and refreshes the body slider. */
    public void refresh() {
        FilterDataManager.getInstance().reload();
        bodyLayout.refresh();
    }

    public void refreshContent() {
        chooseLayout.onFilterChanged(currentCategory);
        giveWayToReshape();
    }

    public void resume() {
        refreshLoadState();
        bodyLayout.updateEffectState();
    }

    public String getCurrentCategory() {
        return currentCategory;
    }

    /** Whether the strength slider is being dragged. */
    public boolean isAdjusting() {
        return chooseLayout.isAdjusting();
    }

    public boolean isActive() {
        return getVisibility() == VISIBLE && !locked;
    }

    /** While locked, the category bar takes no taps. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        chooseLayout.setFilterBarClickAble(!locked);
    }

    /** A disabled category does not open. */
    public void setCategoryEnabled(String category, boolean enabled) {
        if (enabled) {
            disabledCategories.remove(category);
        } else {
            disabledCategories.add(category);
        }
    }

    /** Face reshape opens only with a face. */
    public void setPrimaryEnabled(boolean faceFound) {
        setCategoryEnabled("beautify", faceFound);
    }

    /** Body reshape opens only with a body. */
    public void setSecondaryEnabled(boolean bodyFound) {
        setCategoryEnabled("body_reshape", bodyFound);
    }

    public void resetSelection() {
        showCategory("complexion");
    }

    /** Stops listening to the filter data and its change events. */
    public void release() {
        FilterDataManager.getInstance().getListeners().remove(loadListener);
        EventCenter.getInstance().unregister("FilterChangeEvent", changeListener);
    }

    public void destroy() {
        chooseLayout.finishLevelAdjust();
        removeAllViews();
    }

    private void refreshLoadState() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                chooseLayout.refreshCategories();
            }
        });
    }

    private void postPanelEvent(boolean show) {
        FilterPanelEvent event = new FilterPanelEvent();
        event.isShow = show;
        FilterRegionConfig.postEvent(event);
    }
}
