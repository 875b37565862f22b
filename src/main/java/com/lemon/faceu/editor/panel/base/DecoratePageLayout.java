package com.lemon.faceu.editor.panel.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.drarerix.maker.effect.EffectController;
import com.drarerix.maker.effect.EffectListener;
import com.drarerix.maker.effect.EffectManagerLayout;
import com.drarerix.maker.effect.sticker.StickerEditListener;
import com.lemon.faceu.editor.panel.DecorateFragment;
import com.lemon.faceu.editor.panel.EditingEvent;
import com.lemon.faceu.editor.panel.canvas.CanvasPenHelper;
import com.lemon.faceu.editor.panel.canvas.FuCanvasView;
import com.lemon.faceu.editor.panel.cut.VideoSeekLayout;
import com.lemon.faceu.editor.panel.edit.MainDecoratePageToolLayout;
import com.lemon.faceu.editor.panel.text.EditTextLayout;
import com.lemon.faceu.filter.BeautifyController;
import com.lemon.faceu.filter.FilterController;
import com.lemon.faceu.filter.view.BeautifyPanel;
import com.lemon.faceu.filter.view.FilterPanel;
import com.lemon.faceu.libdecorate.R;
import com.lm.components.thread.event.EventCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The tools of the gallery editor over the picture or video: the type bar (sticker, filter,
 * beauty, adjust, cut) with their panels, the text and brush tools and the layer they draw on.
 * It tells its page of the chosen type, of edits opening and closing and of the music button.
 */
public class DecoratePageLayout extends RelativeLayout {

    /** Told of the tool the user picked: 0 sticker, 1 filter, 2 beauty, 3 adjust, 4 cut, 6 text, 7 brush. */
    public interface DecorateTypeListener {
        void onTypeSelected(int type);
    }

    private final View editWidget;
    private final FuCanvasView canvasView;
    private final EditTextLayout editTextLayout;
    private final MainDecoratePageToolLayout toolLayout;
    private final View typeBar;
    private final View cutButton;
    private final EffectManagerLayout effectManagerLayout;
    private final FilterPanel filterPanel;
    private final BeautifyPanel beautifyPanel;
    private final EditPanelLayout editPanelLayout;
    private final VideoSeekLayout videoSeekLayout;
    private final CanvasPenHelper canvasPenHelper;

    private Fragment host;
    private boolean isPicture;
    private boolean videoCut;
    private EffectListener styleListener;
    private StickerEditListener stickerEditListener;
    private DecorateFragment actionListener;
    private DecorateTypeListener typeListener;
    private EffectController effectController;
    private FilterController filterController;
    private BeautifyController beautifyController;

    public DecoratePageLayout(Context context) {
        this(context, null);
    }

    public DecoratePageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_decorate_page, this);
        editWidget = findViewById(R.id.rl_decorate_edit_widget);
        canvasView = (FuCanvasView) findViewById(R.id.view_decorate_canvas);
        editTextLayout = (EditTextLayout) findViewById(R.id.layout_decorate_edit_text);
        toolLayout = (MainDecoratePageToolLayout) findViewById(R.id.layout_decorate_page_tool);
        typeBar = findViewById(R.id.ll_decorate_type_bar);
        cutButton = findViewById(R.id.btn_decorate_type_cut);
        effectManagerLayout = (EffectManagerLayout) findViewById(R.id.layout_decorate_effect_manager);
        filterPanel = (FilterPanel) findViewById(R.id.layout_decorate_filter_panel);
        beautifyPanel = (BeautifyPanel) findViewById(R.id.layout_decorate_beautify_panel);
        editPanelLayout = (EditPanelLayout) findViewById(R.id.layout_decorate_edit_panel);
        videoSeekLayout = (VideoSeekLayout) findViewById(R.id.layout_decorate_video_seek);
        canvasPenHelper = new CanvasPenHelper((ViewStub) findViewById(R.id.vs_decorate_canvas_pen), canvasView,
                new CanvasPenHelper.CanvasStateListener() {
                    @Override
                    public void onCanvasShown(boolean fromCanvas) {
                        onEditing(fromCanvas);
                    }
                });
        editTextLayout.setTextFragmentLsn(new EditTextLayout.TextFragmentListener() {
            @Override
            public void onTextFragmentShown(boolean hideTool) {
                onEditing(hideTool);
            }
        });
        bindType(R.id.btn_decorate_type_sticker, 0);
        bindType(R.id.btn_decorate_type_filter, 1);
        bindType(R.id.btn_decorate_type_beauty, 2);
        bindType(R.id.btn_decorate_type_adjust, 3);
        bindType(R.id.btn_decorate_type_cut, 4);
        toolLayout.setTextClkLsn(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType(6);
            }
        });
        toolLayout.setPenClkLsn(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType(7);
            }
        });
    }

    /** The sticker panel's style level listener and its text sticker editor, used by setupFragments. */
    public void setListeners(EffectListener styleListener, StickerEditListener stickerEditListener) {
        this.styleListener = styleListener;
        this.stickerEditListener = stickerEditListener;
    }

    /**
     * Binds the tools to their page. The cut tool and the music button are the video's; the picture
     * has neither.
     */
    public void init(Fragment host, boolean fromCamera, boolean isPicture) {
        this.host = host;
        this.isPicture = isPicture;
        cutButton.setVisibility(isPicture ? GONE : VISIBLE);
        if (isPicture) {
            toolLayout.hideMusicButton();
        } else {
            toolLayout.setMusicClkLsn(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toolLayout.onMusicClicked();
                    if (actionListener != null) {
                        actionListener.onMusicClick();
                    }
                }
            });
        }
    }

    /**
     * Makes the sticker, filter and beauty controllers (listening to the filter data; the page
     * unregisters them) and binds the text tool to fragmentManager.
     */
    public void setupFragments(FragmentManager fragmentManager) {
        editTextLayout.attach(this, fragmentManager, R.id.fl_decorate_text_container, null);
        effectController = new EffectController(effectManagerLayout);
        effectController.init(false, null, stickerEditListener);
        effectController.setStyleListener(styleListener);
        effectController.initWithoutPrepare();
        filterController = new FilterController(filterPanel);
        filterController.attach(host, false);
        filterController.registerListeners();
        beautifyController = new BeautifyController(beautifyPanel, false);
        beautifyController.init(false);
        // The panel lies on the dark page: the full-screen look, light words.
        beautifyController.setCameraRatio(0);
        beautifyController.registerListeners();
    }

    public EffectController getEffectController() {
        return effectController;
    }

    public FilterController getFilterController() {
        return filterController;
    }

    public BeautifyController getBeautifyController() {
        return beautifyController;
    }

    public void setDecoratePageActionLsn(DecorateFragment listener) {
        actionListener = listener;
    }

    public void setDecorateTypeListener(DecorateTypeListener listener) {
        typeListener = listener;
    }

    /** Back closes the open text edit, brush or tool panel first; returns whether it did. */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        boolean closed = true;
        if (editTextLayout.isEditing()) {
            editTextLayout.closeEdit();
        } else if (canvasPenHelper.onBackPressed()) {
            // the brush closed
        } else if (effectController != null && effectController.isShowing()) {
            effectController.hide(true);
        } else if (filterController != null && filterController.isShowing()) {
            filterController.hide(true);
        } else if (beautifyController != null && beautifyController.isShowing()) {
            beautifyController.hide(true);
        } else if (editPanelLayout.getVisibility() == VISIBLE) {
            editPanelLayout.setVisibility(GONE);
        } else if (!isPicture && videoSeekLayout.getVisibility() == VISIBLE) {
            videoSeekLayout.setVisibility(GONE);
        } else {
            closed = false;
        }
        if (closed) {
            onEffectPanelHidden();
            if (actionListener != null) {
                actionListener.onReturn();
            }
        }
        return closed;
    }

    /** Text, a drawing, an adjustment or a changed clip are edits the user would lose. */
    public boolean hasUnsavedChanges() {
        return hasText() || hasPainting() || editPanelLayout.isChanged() || videoCut;
    }

    /** The text and drawing layer as a bitmap of its size, or null when it holds nothing. */
    public Bitmap getExtraContentBitmap() {
        if (!hasText() && !hasPainting()) {
            return null;
        }
        if (editWidget.getWidth() <= 0 || editWidget.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(editWidget.getWidth(), editWidget.getHeight(), Bitmap.Config.ARGB_8888);
        editWidget.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The adjustments the renderer applies to the picture. */
    public EditPanelLayout getImageEditing() {
        return editPanelLayout;
    }

    /** The adjust panel, whose values go into the save report. */
    public EditPanelLayout getEditPanelLayout() {
        return editPanelLayout;
    }

    /** The text and drawing layer over the picture. */
    public View getRlEditWidget() {
        return editWidget;
    }

    /** Puts the text and drawing layer exactly over the preview (a copy of its params). */
    public void applyPreviewParams(RelativeLayout.LayoutParams lp) {
        editWidget.setLayoutParams(new RelativeLayout.LayoutParams(lp));
        editTextLayout.adjustLayout(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT), true);
    }

    public boolean hasPainting() {
        return canvasPenHelper.hasDrawing();
    }

    public boolean hasText() {
        return editTextLayout.hasText();
    }

    /** The emoji added to the picture; this editor has no emoji tool, so the list is empty. */
    public List<String> getEmojiList() {
        return new ArrayList<>();
    }

    public String getDecorateEditTextValue() {
        return editTextLayout.getDecorateEditTextValue();
    }

    /** A tool panel was closed from outside: no type stays marked as chosen. */
    public void onEffectPanelHidden() {
        clearTypeSelection();
    }

    /** The video's cut bar; null on the picture editor. */
    public VideoSeekLayout getVideoSeekLayout() {
        return isPicture ? null : videoSeekLayout;
    }

    /** Whether the user opened the cut tool. */
    public boolean isVideoCut() {
        return videoCut;
    }

    /** The page's view is going: the open sticker panel is closed and the listeners dropped. */
    public void onDestroy() {
        if (effectController != null && effectController.isShowing()) {
            effectController.hide(false);
        }
        actionListener = null;
        typeListener = null;
    }

    private void bindType(int viewId, final int type) {
        findViewById(viewId).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearTypeSelection();
                v.setSelected(true);
                selectType(type);
            }
        });
    }

    private void clearTypeSelection() {
        ViewGroup bar = (ViewGroup) typeBar;
        for (int i = 0; i < bar.getChildCount(); i++) {
            bar.getChildAt(i).setSelected(false);
        }
    }

    /** Opens the tool of the type, closing the other tools' panels (one at a time), and tells the page. */
    private void selectType(int type) {
        if (type != 0) {
            effectController.hide(true);
        }
        if (type != 1) {
            filterController.hide(true);
        }
        if (type != 2 && beautifyController.isShowing()) {
            beautifyController.hide(true);
        }
        if (type != 3) {
            editPanelLayout.setVisibility(GONE);
        }
        if (type != 4) {
            videoSeekLayout.setVisibility(GONE);
        }
        switch (type) {
            case 0:
                effectController.showPanel(true);
                break;
            case 1:
                filterController.show(true);
                break;
            case 2:
                beautifyController.show(true);
                break;
            case 3:
                editPanelLayout.setVisibility(VISIBLE);
                break;
            case 4:
                videoCut = true;
                videoSeekLayout.setVisibility(VISIBLE);
                break;
            case 6:
                editTextLayout.showEditText();
                break;
            case 7:
                canvasPenHelper.show();
                break;
            default:
                break;
        }
        if (typeListener != null) {
            typeListener.onTypeSelected(type);
        }
    }

    /** A text or brush edit opened or closed: the tools hide meanwhile, and the page is told. */
    private void onEditing(boolean editing) {
        int visibility = editing ? GONE : VISIBLE;
        toolLayout.setVisibility(visibility);
        typeBar.setVisibility(visibility);
        EventCenter.getInstance().post(new EditingEvent(editing));
        if (actionListener != null) {
            actionListener.onEditStateChanged(editing);
            if (!editing) {
                actionListener.onActionFinished();
            }
        }
    }
}
