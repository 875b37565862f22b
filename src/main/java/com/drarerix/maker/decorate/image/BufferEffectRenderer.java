package com.drarerix.maker.decorate.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import com.drarerix.maker.common.effectstg.EffectSetting;
import com.drarerix.maker.decorate.FuFrameGLSurfaceView;
import com.lemon.faceu.plugin.camera.middleware.EffectConfig;
import com.lemon.faceu.plugin.camera.middleware.EffectStatus;
import com.lemon.faceu.plugin.camera.middleware.EffectTranslator;
import com.lemon.faceu.plugin.camera.middleware.MiddlewareJni;
import com.lemon.faceu.plugin.camera.render.FrameRenderer;
import com.lemon.pieffect.EffectEngineWrapper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The video editor's renderer: keeps the last decoded frame (turned by the rotation parameter) and
 * the effects applied to it, one per type. Applying or removing an effect hands it to the engine
 * and the old-engine translator and tells the EffectConfig the statuses.
 */
public class BufferEffectRenderer implements FrameRenderer {
    /** Types the filter, makeup and beauty panels apply; every other type is the sticker. */
    private static final Set<Integer> PANEL_TYPES = new HashSet<>(Arrays.asList(3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 19, 21));

    protected final EffectEngineWrapper engine;
    protected final long engineHandle;
    private final Map<Integer, EffectSetting> effects = new TreeMap<>();
    private EffectTranslator translator;
    private EffectConfig effectConfig;
    private FuFrameGLSurfaceView surfaceView;
    private Long oldEngineHandle;
    private volatile boolean rendering;
    private int rotation;
    private String detectFlags = "";
    private int maxFaceCount;
    protected volatile Bitmap frame;

    public BufferEffectRenderer(EffectEngineWrapper engine, long engineHandle) {
        this.engine = engine;
        this.engineHandle = engineHandle;
    }

    public void setEffectTranslator(EffectTranslator translator) {
        this.translator = translator;
    }

    public void setEffectConfig(EffectConfig effectConfig) {
        this.effectConfig = effectConfig;
    }

    /** The old engine that draws while the video is composed. */
    public void bindOldEngine(Long handle) {
        oldEngineHandle = handle;
    }

    @Override
    public void setSurfaceView(FuFrameGLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public void startRender() {
        rendering = true;
    }

    @Override
    public void stopRender() {
        rendering = false;
    }

    @Override
    public void setParameter(String key, String value) {
        if ("key_image_rotation_degree".equals(key)) {
            rotation = Integer.parseInt(value);
        }
    }

    @Override
    public void renderFrame(byte[] data, int len, int width, int height, boolean jpeg) {
        if (!rendering) {
            return;
        }
        Bitmap bitmap;
        if (jpeg) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, len);
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data, 0, width * height * 4));
        }
        if (bitmap != null && rotation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        frame = bitmap;
        showFrame(bitmap);
    }

    /** Shows the drawn frame as the picture of the editor's view (this renderer draws no GL). */
    private void showFrame(final Bitmap bitmap) {
        final FuFrameGLSurfaceView view = surfaceView;
        if (view != null && bitmap != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                }
            });
        }
    }

    @Override
    public void setDetectFlags(String flags) {
        detectFlags = flags;
    }

    @Override
    public void setMaxFaceCount(int count) {
        maxFaceCount = count;
    }

    @Override
    public void applyEffect(EffectSetting setting) {
        synchronized (effects) {
            effects.put(setting.getType(), setting);
        }
        if (translator != null) {
            translator.applyEffect(0, setting.getPath());
        }
        notifyStatus();
    }

    @Override
    public void resetEffect(long effectId) {
        synchronized (effects) {
            for (Integer type : new ArrayList<>(effects.keySet())) {
                if (!PANEL_TYPES.contains(type)) {
                    EffectSetting sticker = effects.remove(type);
                    if (translator != null) {
                        translator.unApplyEffect(sticker.getPath());
                    }
                }
            }
        }
        notifyStatus();
    }

    @Override
    public void setPercentage(String key, float value) {
        engine.setPercentage(key, value);
    }

    @Override
    public void resetEngine() {
        ArrayList<EffectSetting> applied;
        synchronized (effects) {
            applied = new ArrayList<>(effects.values());
        }
        for (EffectSetting setting : applied) {
            applyEffect(setting);
        }
    }

    /** Forgets the drawn frame; the next frame draws anew. */
    public void reset() {
        frame = null;
    }

    @Override
    public void release() {
        stopRender();
        reset();
        synchronized (effects) {
            effects.clear();
        }
    }

    /**
     * The surface goes away: the renderer lets its GL go, then wakes the thread that waits on the
     * handle (it calls this holding the handle's lock and waits right after, so the notify, which
     * takes that lock, comes once it waits).
     */
    public void requestDetach(final Long handle) {
        stopRender();
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (handle) {
                    handle.notifyAll();
                }
            }
        }, "renderer-detach").start();
    }

    /**
     * Tells the EffectConfig the status of every applied effect, after that of the detection run
     * on the frames: face and body, as the camera's detector reports for its frames.
     */
    private void notifyStatus() {
        if (effectConfig == null) {
            return;
        }
        ArrayList<EffectStatus> statusList = new ArrayList<>();
        statusList.add(new EffectStatus(0, 0, null, 0, false, "face|body"));
        synchronized (effects) {
            for (EffectSetting setting : effects.values()) {
                String path = setting.getPath();
                Map<String, String> params = MiddlewareJni.getEffectParams(engineHandle, path + "/params");
                String flags = params.containsKey("detectFlags") ? params.get("detectFlags") : "";
                statusList.add(new EffectStatus(setting.getType(), setting.getEffectID(), path, setting.getVersion(),
                        EffectEngineWrapper.getDisabledPaths().contains(path), flags));
            }
        }
        effectConfig.onEffectStatusChanged(statusList);
    }
}
