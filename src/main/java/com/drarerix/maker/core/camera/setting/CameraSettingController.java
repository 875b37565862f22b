/*
 * Central hub for camera settings. Setting writes fan out to an in-memory store, the on-screen
 * layout and a logger, while selected states coming from stored preferences or from the layout
 * pass through an internal relay to the store, a preference writer and an output logger. Every
 * getter reads the store, so reads reflect the last value written or relayed even with no view
 * shown. The constructor registers the listeners and pulls preference values once; attachLayout
 * inflates, shows and feeds the view, and hideLayout detaches it through the layout holder's
 * shared static state, which decides whether the layout forwarder is called at all.
 */
package com.drarerix.maker.core.camera.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lemon.faceu.facade.R;
import com.lm.components.utils.DensityUtils;
import com.lm.components.utils.ScreenUtils;

import java.util.HashSet;
import java.util.Set;

public class CameraSettingController implements CameraSettingBridge.SettingAccessor, CameraSettingBridge.SettingProvider, CameraSettingBridge.ListenerRegistrar {

    private final Context mContext;
    /**
     * Receives every setting write. A HashSet keeps one entry per instance but iterates in no
     * fixed order, so no listener may rely on running before another.
     */
    private final Set<CameraSettingBridge.SettingWriter> settingListeners = new HashSet<>();
    private final Set<CameraSettingBridge.StateProvider> providerListeners = new HashSet<>();
    /**
     * Receives selected states relayed from preferences or from the layout. The store sits in this
     * set and in settingListeners, so it records changes from either direction.
     */
    private final Set<CameraSettingBridge.SelectedStateWriter> outputListeners = new HashSet<>();
    private final Set<CameraSettingBridge.AvailableListener> availableListeners = new HashSet<>();

    /**
     * Backs every getter of this class.
     */
    private final CameraSettingStore store = new CameraSettingStore();

    private final CameraSettingLayoutForwarder layoutForwarder = new CameraSettingLayoutForwarder();
    private final CameraSettingLayoutReader layoutReader = new CameraSettingLayoutReader();
    private final CameraSettingListenerRegistrar listenerRegistrar = new CameraSettingListenerRegistrar();

    /**
     * Path from value sources back into outputListeners: both the preference reader and the layout
     * write into it, and it forwards each call to the output listeners that are available.
     */
    private final ControllerOutputRelay relay = new ControllerOutputRelay();

    private final CameraSettingPrefReader prefReader = new CameraSettingPrefReader();


    /**
     * Set by attachLayout and not cleared by hideLayout, which clears only the holder's static
     * reference, so setHqConfigProvider still reaches the last inflated layout after it has been
     * hidden.
     */
    private CameraSettingLayout settingLayout;


    public CameraSettingController(Context context) {
        mContext = context;

        //setting
        addSettingListener(store); //把设置好的配置保存在内部
        addSettingListener(layoutForwarder); //配置传递给固定视图
        addSettingListener(new CameraSettingConfigLogger());

        addProviderListener(new CameraSettingLayoutProvider());

        addOutputListener(store); //output --> 内部的存储器
        addOutputListener(new CameraSettingPrefWriter()); // 手机本地存储
        addOutputListener(new CameraSettingOutputLogger());

        // The relay must be set on the reader before refresh, because the first refresh pushes the
        // stored selected states straight into it. During construction, this fills the store from
        // preferences and passes the same values to the preference writer and the logger.
        prefReader.setOutputListener(relay);

        // Only the first refresh pushes unconditionally; later ones push again only when the user
        // id has changed.
        refresh();
    }

    public void attachLayout(ViewGroup parent, View toolView, boolean isMirror, CameraSettingLayout.AnimationEndCallback callback, boolean isWeChatVideo) {
        // Inflating with attachToRoot false lets the parent create layout params without adding
        // the view, so the margin can be adjusted before addView. The cast needs the parent to
        // produce margin-aware params, or it throws ClassCastException.
        settingLayout = (CameraSettingLayout) LayoutInflater.from(mContext).inflate(R.layout.rl_camera_setting_content, parent, false);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) settingLayout.getLayoutParams();
        // Example: a 20 px top margin with a 60 px status bar becomes 80 px, and when the last
        // argument is true dpToPx(15.5f) is added on top, about 31 px more at density 2.0.
        int topMargin = ScreenUtils.getStatusBarHeight(parent.getContext());   // 状态栏的高度
        lp.topMargin += topMargin;
        if (isWeChatVideo) {
            lp.topMargin += DensityUtils.dpToPx(15.5f);
        }
        settingLayout.setLayoutParams(lp);
        parent.addView(settingLayout);

        //相机设置的固定视图的视图可用
        CameraSettingLayoutHolder.attach(settingLayout);

        settingLayout.showWithAnimation(toolView, isMirror, callback);

        // From here on, selections changed on the layout go through the relay to the store, the
        // preference writer and the output logger.
        layoutReader.addOutputListener(relay);
        listenerRegistrar.addAvailableListener(new AlwaysAvailableListener());

        // Pushes the stored values onto the new layout directly instead of through
        // forEachSettingListener, so only the view receives them and the store and logger are not
        // written again.
        CameraSettingBridge.applySettings(store, layoutForwarder);
    }


    /**
     * Returns early when no layout is attached, so a second call has no effect. The holder is
     * disabled as soon as the hide starts, not when the animation ends, so setting writes stop
     * reaching the view immediately; dismissListener may be null.
     */
    public void hideLayout(boolean isAnimation, CameraSettingLayout.DismissListener dismissListener) {
        if (!CameraSettingLayoutHolder.isAttached()) {
            return;
        }
        CameraSettingLayoutHolder.settingLayout.hideWithAnimation(isAnimation, new CameraSettingLayout.DismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        CameraSettingLayoutHolder.disable(); //取消可用
    }

    /**
     * Re-reads preferences only when the user id differs from the one seen on the previous
     * refresh.
     */
    public void refresh() {
        prefReader.refresh();
    }


    public void addProviderListener(CameraSettingBridge.StateProvider listener) {
        providerListeners.add(listener);
    }

    /**
     * Each setter hands the value to every available setting listener: the store and the logger
     * always, and the layout forwarder only while a layout is attached.
     */
    @Override
    public void setSettingEnable(boolean enable) {
        forEachSettingListener(new SettingVisitor() {
            @Override
            public void visit(CameraSettingBridge.SettingWriter listener) {
                listener.setSettingEnable(enable);
            }
        });
    }

    public void addSettingListener(CameraSettingBridge.SettingWriter listener) {
        settingListeners.add(listener);
    }


    /**
     * Getters read the store, not the view, so they return the last written value even when no
     * layout is attached.
     */
    @Override
    public boolean getSettingEnable() {
        return store.getSettingEnable();
    }

    @Override
    public void setLightSelected(final boolean isSelected) {

        forEachSettingListener(new SettingVisitor() {
            @Override
            public void visit(CameraSettingBridge.SettingWriter listener) {
                listener.setLightSelected(isSelected);
            }
        });
    }

    @Override
    public void setLightEnable(final boolean enable) {

        forEachSettingListener(new SettingVisitor() {
            @Override
            public void visit(CameraSettingBridge.SettingWriter listener) {
                listener.setLightEnable(enable);
            }
        });
    }

    @Override
    public void setGridLineEnable(final boolean enable) {
        forEachSettingListener(new SettingVisitor() {
            @Override
            public void visit(CameraSettingBridge.SettingWriter listener) {
                listener.setGridLineEnable(enable);
            }
        });
    }

    @Override
    public boolean getLightEnable() {
        return store.getLightEnable();
    }

    @Override
    public void setLightSoft(final boolean lightSoft) {

        forEachSettingListener(new SettingVisitor() {
            @Override
            public void visit(CameraSettingBridge.SettingWriter listener) {
                listener.setLightSoft(lightSoft);
            }
        });
    }

    @Override
    public boolean getLightSoft() {
        return store.getLightSoft();
    }

    @Override
    public void setTouchModeEnable(final boolean enable) {

        forEachSettingListener(new SettingVisitor() {
            @Override
            public void visit(CameraSettingBridge.SettingWriter listener) {
                listener.setTouchModeEnable(enable);
            }
        });
    }

    @Override
    public boolean getTouchModeEnable() {
        return store.getTouchModeEnable();
    }

    @Override
    public void setTouchModeSelected(final boolean isSelected) {

        forEachSettingListener(new SettingVisitor() {
            @Override
            public void visit(CameraSettingBridge.SettingWriter listener) {
                listener.setTouchModeSelected(isSelected);
            }
        });
    }

    @Override
    public void setTimeLapseEnable(final boolean enable) {
        forEachSettingListener(new SettingVisitor() {
            @Override
            public void visit(CameraSettingBridge.SettingWriter listener) {
                listener.setTimeLapseEnable(enable);
            }
        });
    }

    @Override
    public boolean getTimeLapseEnable() {
        return store.getTimeLapseEnable();
    }

    @Override
    public boolean getGridLineEnable() {
        return store.getGridLineEnable();
    }

    @Override
    public void setTimeLapseSelected(final boolean isSelected) {
        forEachSettingListener(new SettingVisitor() {
            @Override
            public void visit(CameraSettingBridge.SettingWriter listener) {
                listener.setTimeLapseSelected(isSelected);
            }
        });
    }

    @Override
    public void setAutoSaveSelected(final boolean isSelected) {
        forEachSettingListener(new SettingVisitor() {
            @Override
            public void visit(CameraSettingBridge.SettingWriter listener) {
                listener.setAutoSaveSelected(isSelected);
            }
        });
    }

    @Override
    public void setHDCaptureSelected(final boolean isSelected) {
    }


    @Override
    public void setPositionLayoutParams(final RelativeLayout.LayoutParams layoutParams) {
        forEachSettingListener(new SettingVisitor() {
            @Override
            public void visit(CameraSettingBridge.SettingWriter listener) {
                listener.setPositionLayoutParams(layoutParams);
            }
        });
    }


    @Override
    public RelativeLayout.LayoutParams getPositionLayoutParams() {
        return store.getPositionLayoutParams();
    }

    public void addOutputListener(CameraSettingBridge.SelectedStateWriter listener) {
        outputListeners.add(listener);
    }

    @Override
    public boolean getTouchModeSelected() {
        return store.getTouchModeSelected();
    }

    @Override
    public boolean getLightSelected() {
        return store.getLightSelected();
    }

    @Override
    public boolean getTimeLapseSelected() {
        return store.getTimeLapseSelected();
    }

    @Override
    public boolean getAutoSaveSelected() {
        return store.getAutoSaveSelected();
    }

    @Override
    public boolean getHDCaptureSelected() {
        return store.getHDCaptureSelected();
    }


    public void addAvailableListener(CameraSettingBridge.AvailableListener listener) {
        availableListeners.add(listener);
    }

    /**
     * Always true, so the controller can be passed anywhere an available reader or writer is
     * expected.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }


    /**
     * Calls the visitor once for each setting listener whose isAvailable is true at that moment.
     * With no layout attached, the forwarder is skipped while the store and logger still receive
     * the value.
     */
    private void forEachSettingListener(SettingVisitor visitor) {
        for (CameraSettingBridge.SettingWriter listener : settingListeners) {
            if (!listener.isAvailable()) {
                continue;
            }
            visitor.visit(listener);
        }
    }

    /**
     * Applies the same filter to output listeners; the three registered in the constructor all
     * report available, so each relayed value reaches each of them.
     */
    private void forEachOutputListener(OutputVisitor visitor) {
        for (CameraSettingBridge.SelectedStateWriter listener : outputListeners) {
            if (!listener.isAvailable()) {
                continue;
            }
            visitor.visit(listener);
        }
    }


    //外部透传接口
    public void setHqConfigProvider(CameraSettingLayout.HqConfigProvider configProvider) {
        // Called before any attachLayout, the provider is dropped rather than kept for later.
        if (settingLayout == null) {
            return;
        }
        settingLayout.setGetCameraHqConfig(configProvider);
    }


    private interface SettingVisitor {
        void visit(CameraSettingBridge.SettingWriter listener);
    }

    private interface OutputVisitor {
        void visit(CameraSettingBridge.SelectedStateWriter listener);
    }

    /**
     * Handed to the layout by attachLayout as its availability listener, and it answers true on
     * every call.
     */
    private class AlwaysAvailableListener implements CameraSettingBridge.AvailableListener {
        //永远可用
        @Override
        public boolean isAvailable() {
            return true;
        }
    }


    /**
     * Receives selected states from the preference reader and the layout and fans each one out
     * through forEachOutputListener; it always reports available, so callers never skip it.
     */
    private class ControllerOutputRelay implements CameraSettingBridge.SelectedStateWriter {

        @Override
        public void setTouchModeSelected(final boolean isSelected) {
            forEachOutputListener(new OutputVisitor() {
                @Override
                public void visit(CameraSettingBridge.SelectedStateWriter listener) {
                    listener.setTouchModeSelected(isSelected);
                }
            });
        }

        @Override
        public void setLightSelected(final boolean isSelected) {
            forEachOutputListener(new OutputVisitor() {
                @Override
                public void visit(CameraSettingBridge.SelectedStateWriter listener) {
                    listener.setLightSelected(isSelected);
                }
            });


        }

        @Override
        public void setTimeLapseSelected(final boolean isSelected) {
            forEachOutputListener(new OutputVisitor() {
                @Override
                public void visit(CameraSettingBridge.SelectedStateWriter listener) {
                    listener.setTimeLapseSelected(isSelected);
                }
            });
        }

        @Override
        public void setAutoSaveSelected(final boolean isSelected) {
            forEachOutputListener(new OutputVisitor() {
                @Override
                public void visit(CameraSettingBridge.SelectedStateWriter listener) {
                    listener.setAutoSaveSelected(isSelected);
                }
            });
        }

        @Override
        public void setHDCaptureSelected(final boolean isSelected) {
            forEachOutputListener(new OutputVisitor() {
                @Override
                public void visit(CameraSettingBridge.SelectedStateWriter listener) {
                    listener.setHDCaptureSelected(isSelected);
                }
            });
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    }
}
