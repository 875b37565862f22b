/*
 * Wraps one swappable GPU filter group behind the FilterComponent interface and builds that group
 * from downloaded effect packages. setCurrentEffectId stores the requested id and info.
 * applyEffect, called with a matching unzip path, then rebuilds the group: updateFilter reads the
 * effect type from disk, parses the matching config into a filter and places it in a new
 * LayeredFilterGroup together with this object. Every later draw, size, face-detection, scene and
 * lifecycle call is forwarded to whatever group mCurrentFilter holds at that moment. A separate
 * path maps an item's numeric type to a strength key, reads stored percentages from
 * FilterIdResolver and reports them through StatusListener.
 */
package com.lemon.faceu.plugin.camera.middleware;

import android.net.Uri;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.WorkerThread;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.lemon.faceu.openglfilter.common.GlConstants;
import com.lemon.faceu.openglfilter.gpuimage.base.BaseFilter;
import com.lemon.faceu.openglfilter.gpuimage.base.EffectParser;
import com.lemon.faceu.openglfilter.gpuimage.base.FilterComponent;
import com.lemon.faceu.openglfilter.gpuimage.base.GpuFilterInfo;
import com.lemon.faceu.openglfilter.gpuimage.base.GroupFilter;
import com.lemon.faceu.openglfilter.gpuimage.distortion.DistortionFilter;
import com.lemon.faceu.openglfilter.gpuimage.dragonbone.DragonBoneConfig;
import com.lemon.faceu.openglfilter.gpuimage.dragonbone.DragonBoneFilter;
import com.lemon.faceu.openglfilter.gpuimage.effect.DefaultFilterGroup;
import com.lemon.faceu.openglfilter.gpuimage.effect.EffectConfig;
import com.lemon.faceu.openglfilter.gpuimage.effect.EffectFilterFactory;
import com.lemon.faceu.openglfilter.gpuimage.effect.InnerFilter;
import com.lemon.faceu.openglfilter.gpuimage.effect.LayeredFilterGroup;
import com.lemon.faceu.openglfilter.gpuimage.effect.SelfFilterGroup;
import com.lemon.faceu.openglfilter.gpuimage.effect.SelfFilterSwitchable;
import com.lemon.faceu.openglfilter.gpuimage.spine.SparkleFilter;
import com.lemon.faceu.openglfilter.gpuimage.spine.SparkleFriendFilter;
import com.lemon.faceu.openglfilter.gpuimage.spine.SpineConfig;
import com.lemon.faceu.openglfilter.gpuimage.spine.SpineFilter;
import com.lemon.faceu.openglfilter.gpuimage.swing.SwingConfig;
import com.lemon.faceu.openglfilter.gpuimage.swing.SwingFilter;
import com.lemon.faceu.openglfilter.gpuimage.util.TextureRotationUtil;
import com.lemon.faceu.plugin.camera.misc.EffectConfigAdjuster;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.pieffect.EffectEngineWrapper;
import com.lm.camerabase.model.CameraFrame;
import com.lm.camerabase.common.Rotation;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.effectstg.BaseEffectStorage;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.EffectSetting;
import com.drarerix.maker.common.effectstg.EffectStorage;
import com.drarerix.maker.common.makeup.FilterIdResolver;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Map;

import org.json.JSONException;

/**
 * Acts as the section listener for groups it builds and as the StrengthAdjustable source that
 * getFilterLevelKey registers with FilterIdResolver; it is also added into its own layered group
 * as a FilterComponent.
 */
public class EffectTranslator implements GroupFilter.SectionListener, FilterComponent,
        StrengthAdjustable {
    private static final String TAG = "EffectTranslator";
    private static final boolean DEBUG_LOCAL_MAKEUP_SWITCHER = false;

    /**
     * onSceneUpdated tests only the capture value, so any other scene string, including this one,
     * counts as preview.
     */
    String SCENE_NORMAL = "NORMAL";
    String SCENE_CAPTURE = "CAPTURE";

    /**
     * Starts as an empty DefaultFilterGroup so that forwarding calls made before the first
     * applyEffect have a target; updateFilter replaces it.
     */
    private GroupFilter mCurrentFilter = new DefaultFilterGroup();
    /**
     * mEffectInfo is the requested effect from setCurrentEffectId; mCurrentEffectInfo is the one
     * last applied, and unApplyEffect and setEffectEnabled compare their path argument against it.
     */
    private EffectInfo mEffectInfo, mCurrentEffectInfo;
    /**
     * parseNormalEffect treats an id of -413 as an empty effect, so nothing is built until
     * setCurrentEffectId supplies a real id.
     */
    private long mEffectId = -413l, mReactEffectId = -413L;
    private int mPictureType;
    private int mMaxFaceCount = 1;
    /**
     * Set true at the start of every parse, then cleared for type 9, on parse failure, in
     * unApplyEffect and in destroy; callers read it through getIsFilterNeedDraw.
     */
    private boolean mIsNeedDraw;

    /**
     * Bound to the main looper, so onUiInfoChanged runs on the UI thread whichever thread calls
     * updateFilter.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());
    private StatusListener mStatusListener;
    private StateChangeListener mStateChanged;
    /**
     * Cached face result, so a group freshly built in applyEffect can receive it before the next
     * detection arrives.
     */
    private CameraFrame mFaceDetectResult;
    private UiChangeInfo mUiChangeInfo;

    private boolean mIsRerecord = false;
    /**
     * Last output size; onDraw compares new sizes against it and calls onOutputSizeChanged only
     * when one differs.
     */
    private int mWidth, mHeight;

    /**
     * Remembered so that type 4 effects parsed later start in the same self-filter state.
     */
    private boolean mSelfFilterEnable = false;
    private boolean mAudioEnable = true;
    /**
     * Pending flag: setAudioEnabled raises it, and the next onDraw applies the stored state to the
     * group and clears it, so the change happens on the render thread.
     */
    private boolean mChangeAudioStatus = false;
    /**
     * Starts at 9, which makes setEffectEnabled ignore calls. parseEffect resets it to 0 before
     * reading the type, so a failed type read leaves 0, while a failed config parse keeps the type
     * that was read.
     */
    private int mEffectType = 9;
    /**
     * True only inside updateFilter(), so the overload skips attaching this object, which
     * getTraditionFilter has already added at slot 3.
     */
    private boolean mAttachedByBuild = false;

    /**
     * A single instance is created in the constructor, mutated field by field and posted to the
     * listener, so receivers see later changes to the same object.
     */
    public static class UiChangeInfo{
        public String filterTag = "";
        public int filterIndex = -1;
        public int maxFaceCount = 5;
        public boolean enabled = true;
        public boolean visible = true;
        public long effectId = -413;
        public DistortionFilter distortionParams = null;
    }

    /**
     * Filled in parseNormalEffect by copying fields from the EffectParseResult; the defaults
     * remain when the effect id is not found.
     */
    public static class FilterResult {
        public GroupFilter filter = null;
        public int maxFaceCount = 5;
        public String filterTag = "";
        public int filterIndex = -1;
        public boolean useFaceMask = false;
        public boolean enabled = true;
    }

    /**
     * Filled by parseEffectFilter according to the effect type; an unknown id returns it
     * untouched, with a null effectFilter.
     */
    protected static class EffectParseResult {
        public BaseFilter effectFilter;
        public String filterTag = "";
        public int filterIndex = -1;
        public int maxFaceCount = 5;

        public int effectType;

        public Uri unzipUri = null;

        public boolean extraFlag = false;
        public boolean useFaceMask = false;
        public boolean spareFlag = false;

        public boolean enabled = true;
    }

    /**
     * Receives the section events that onSectionChanged relays from the built group.
     */
    public interface StateChangeListener {
        void onSectionChanged(int type, String tag, int level, int tLevel, String path, GpuFilterInfo info);
    }

    /**
     * onUiInfoChanged is posted to the main thread; onEffectParseFailed and onLevelChanged run on
     * the caller's thread.
     */
    public interface StatusListener {
        void onUiInfoChanged(UiChangeInfo uiChangeInfo);
        void onEffectParseFailed(long effectID);

        void onLevelChanged(int level, String name);
    }

    /**
     * Direct buffers in native byte order, as GLES vertex pointers require; they are filled once
     * in the constructor and rewound to position 0.
     */
    private final FloatBuffer mGLCubeBuffer;
    private final FloatBuffer mGLTextureBuffer;
    private final FloatBuffer mGLTextureFlipBuffer;

    public EffectTranslator(StateChangeListener stateChanged) {
        mStateChanged = stateChanged;
        mUiChangeInfo = new UiChangeInfo();

        // Four bytes per float. position(0) after put makes GL read from the first coordinate
        // instead of from the end of the buffer.
        mGLCubeBuffer = ByteBuffer.allocateDirect(GlConstants.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLCubeBuffer.put(GlConstants.CUBE).position(0);

        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLTextureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION).position(0);

        // onDraw passes these flipped coordinates, not the unrotated buffer, to every draw call.
        float flipTextureCoordinates[] = TextureRotationUtil.getRotation(Rotation.NORMAL, false, true);
        mGLTextureFlipBuffer = ByteBuffer.allocateDirect(flipTextureCoordinates.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLTextureFlipBuffer.put(flipTextureCoordinates)
                .position(0);
    }

    /**
     * Relays group section events; the null check is needed because removeGroupStateChanged can
     * clear the listener at any time.
     */
    @Override
    public void onSectionChanged(int type, String tag, int level, int tLevel, String path,
                                 GpuFilterInfo info) {
        if (null != mStateChanged) {
            mStateChanged.onSectionChanged(type, tag, level, tLevel, path, info);
        }
    }

    public void setEffectTranslatorStatusListener(StatusListener listener) {
        mStatusListener = listener;
    }

    public void removeGroupStateChanged() {
        mStateChanged = null;
    }

    /**
     * 设置当前需要要的特效Id
     *
     * @param effectId 要设置的特效Id
     */
    public void setCurrentEffectId(final long effectId,
                                   final EffectInfo effectInfo) {
        // Locked on this so that applyEffect never sees an id paired with the wrong info.
        synchronized (this) {
            mEffectId = effectId;
            mEffectInfo = effectInfo;
        }
    }

    /**
     * Rebuilds only when uri equals the unzip path of the requested info; callbacks for any other
     * package return without effect. The new group is initialized and then sized before the cached
     * face result is handed to it, all under the lock shared with setCurrentEffectId.
     */
    @WorkerThread
    public void applyEffect(int pos, String uri) {
        synchronized (this) {
            if (null == mEffectInfo) {
                return;
            }
            if (null == mEffectInfo.getUnzipPath() || !mEffectInfo.getUnzipPath().equals(uri)) {
                return;
            }
            updateFilter();
            mCurrentFilter.init();
            mCurrentFilter.onOutputSizeChanged(mWidth, mHeight);
            if (null != mFaceDetectResult) {
                mCurrentFilter.setFaceDetectResult(mFaceDetectResult, mWidth, mHeight);
            }
            // Recorded as applied, so teardown and enable calls match later paths against this
            // info.
            mCurrentEffectInfo = mEffectInfo;
        }
    }

    /**
     * Tears down only the applied effect. GL resources are destroyed first and then non-GL ones,
     * but mCurrentFilter still refers to the same object until the next rebuild.
     */
    @WorkerThread
    public void unApplyEffect(String uri) {
        if (null == mCurrentEffectInfo) {
            return;
        }
        if (null == mCurrentEffectInfo.getUnzipPath() || !mCurrentEffectInfo.getUnzipPath().equals(uri)) {
            return;
        }
        mIsNeedDraw = false;
        mCurrentFilter.destroy();
        mCurrentFilter.releaseNoGLESRes();
    }

    /**
     * Acts only when dir equals the applied effect's path. While the last parsed type is 9, the
     * draw flag stays as parsing left it, which is false.
     */
    public void setEffectEnabled(String dir, boolean enabled) {
        if (null == mCurrentEffectInfo) {
            return;
        }
        if (null == mCurrentEffectInfo.getUnzipPath() ||
                !mCurrentEffectInfo.getUnzipPath().equals(dir)) {
            return;
        }

        if (mEffectType != 9) {
            mIsNeedDraw = enabled;
        }
    }

    public boolean getIsFilterNeedDraw() {
        return mIsNeedDraw;
    }

    /**
     * The flag is stored first so later type 4 parses pick it up; the live filter is switched only
     * when it sits in slot 3 of a layered group and supports switching.
     */
    public void setFilterEnabled(boolean enable) {
        mSelfFilterEnable = enable;
        if (mCurrentFilter instanceof LayeredFilterGroup) {
            BaseFilter findFilter =
                    ((LayeredFilterGroup) mCurrentFilter).getFilter(3);
            if (findFilter instanceof SelfFilterSwitchable) {
                ((SelfFilterSwitchable) findFilter)
                        .setSelfFilterEnabled(enable);
            }
        }
    }

    public void setAudioEnabled(boolean enable) {
        mChangeAudioStatus = true;
        mAudioEnable = enable;
    }

    /**
     * The sizes are compared before mWidth and mHeight are overwritten; otherwise a resize would
     * never be detected.
     */
    public void onDraw(int texture, double videoTime, int inputFbo, int outputWidth, int
            outputHeight) {
        if (mWidth != outputWidth || mHeight != outputHeight) {
            mCurrentFilter.onOutputSizeChanged(outputWidth, outputHeight);
        }
        mWidth = outputWidth;
        mHeight = outputHeight;

        if (mCurrentFilter instanceof GroupFilter) {
            // While rerecording, record mode 1002 and the frame time, truncated to an int, are set
            // again on every frame.
            if (mIsRerecord) {
                mCurrentFilter.setRecordMode(1002);
                mCurrentFilter.setRecordTime((int) videoTime);
            }
            if (mChangeAudioStatus) {
                if (mAudioEnable) {
                    mCurrentFilter.enableAudio();
                } else {
                    mCurrentFilter.disableAudio();
                }
                mChangeAudioStatus = false;
            }

            mCurrentFilter.drawToFramebuffer(texture, inputFbo, mGLCubeBuffer, mGLTextureFlipBuffer);
        } else {
            // An inputFbo of -1 draws into whatever framebuffer is bound; afterwards framebuffer 0
            // is bound again.
            if (-1 != inputFbo) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, inputFbo);
            }
            mCurrentFilter.draw(texture, mGLCubeBuffer, mGLTextureFlipBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        mWidth = width;
        mHeight = height;
        mCurrentFilter.onOutputSizeChanged(mWidth, mHeight);
    }

    @Override
    public void onPhoneDirection(int direction) {
        mCurrentFilter.setPhoneDirection(direction);
    }

    @Override
    public void setCvResult(CameraFrame cvResult, int width, int height) {
        mFaceDetectResult = cvResult;
        mCurrentFilter.setFaceDetectResult(mFaceDetectResult, width, height);
    }

    /**
     * Writes a static scene name on BaseFilter that all filters share, then passes the raw scene
     * string to the current group.
     */
    @Override
    public void onSceneUpdated(String sceneUpdated) {
        if (SCENE_CAPTURE.equals(sceneUpdated)) {
            BaseFilter.sCurrentScene = "capture";
        } else {
            BaseFilter.sCurrentScene = "preview";
        }
        mCurrentFilter.setScene(sceneUpdated);
    }

    @Override
    public void releaseNoGLESRes() {
        mCurrentFilter.releaseNoGLESRes();
    }

    @Override
    public boolean isInitialized() {
        return mCurrentFilter.isInitialized();
    }

    @Override
    public void destroy() {
        mIsNeedDraw = false;
        mCurrentFilter.destroy();
    }

    @Override
    public void pause() {
        mCurrentFilter.pause();
    }

    @Override
    public void resume() {
        mCurrentFilter.resume();
    }

    @Override
    public void init() {
        mCurrentFilter.init();
    }

    public void setPictureType(int pictureType) {
        mPictureType = pictureType;
    }

    public GroupFilter getCurrentFilter() {
        return mCurrentFilter;
    }

    /**
     * 解析滤镜特效
     *
     * @param id 特效id
     * @return 特效数据结构
     */
    private EffectParseResult parseEffect(long id) {
        // Looks the id up in effect storage; an unknown id returns the default result with no
        // filter and leaves mEffectType unchanged.
        EffectParseResult result = new EffectParseResult();
        BaseEffectStorage effectStorage = EffectStorage.getInstance();
        EffectInfo info = effectStorage.findEffectById(id);

        if (null == info) {
            return result;
        }

        boolean isSuccess = true;
        mEffectType = 0;
        try {
            mEffectType = EffectParser.getEffectType(info.getUnzipPath(), id);
            parseEffectFilter(mEffectType, id, info.getUnzipPath(), result);
        } catch (IOException e) {
            isSuccess = false;
            Logger.e(TAG, "read effect filter data failed, " + e.getMessage());
            result.unzipUri = null;
        } catch (JSONException e) {
            isSuccess = false;
            Logger.e(TAG, "parse effect filter data failed, " + e.getMessage());
            result.unzipUri = null;
        }

        // On an IO or JSON failure the stored info is reset to not downloaded, with an empty unzip
        // url and type 0, and saved. A plain BaseFilter stands in so the group still has a filter,
        // and the listener is told the id failed. Other exceptions propagate.
        if (!isSuccess) {
            info.setDownloadStatus(0);
            info.setUnzipUrl("");
            info.setEffectType(0);
            mIsNeedDraw = false;
            effectStorage.saveEffect(info);
            result.effectFilter = new BaseFilter();
            if (null != mStatusListener) {
                mStatusListener.onEffectParseFailed(id);
            }
        }

        result.effectType = mEffectType;

        return result;
    }

    /**
     * Sets the draw flag and then fills filter, tag and face count per type. Types 6 and 8 fix the
     * face count at 2 and type 7 at 5. Type 9 builds no filter and clears the flag, and any type
     * outside 1 to 9 leaves the filter null with the flag still true.
     */
    private BaseFilter parseEffectFilter(int type, long id, String path,
                                         EffectParseResult result) throws IOException, JSONException {
        mIsNeedDraw = true;
        if (type == 1) {
            DragonBoneConfig drawCfg = EffectParser.parseDragonBoneConfig(path);
            result.effectFilter = new DragonBoneFilter(path, drawCfg);
            result.filterTag = drawCfg.getFilterTag();
            result.maxFaceCount = drawCfg.getMaxFaceCount();
        } else if (type == 2) {
            String exjsonPath = EffectParser.getExtraConfigPath(path);
            EffectConfig effectFilterConfig = EffectParser.parseEffectConfig(path, exjsonPath);
            // Types 2 and 4 pass the parsed config through EffectConfigAdjuster for this id before
            // the factory creates the filter.
            EffectConfig parseEffectFilterResult = EffectConfigAdjuster.getInstance()
                    .adjust(id, effectFilterConfig);
            result.effectFilter = EffectFilterFactory.create(AppConfig.getInstance().getContext().getAssets(), path,
                    parseEffectFilterResult);
            result.maxFaceCount = parseEffectFilterResult.getMaxFaceCount();
            result.filterTag = parseEffectFilterResult.getFilterTag();
        } else if (type == 3) {
            SpineConfig drawCfg = EffectParser.parseSpineConfig(path);
            result.effectFilter = new SpineFilter(path, drawCfg);
            result.filterTag = drawCfg.getFilterTag();
            result.maxFaceCount = drawCfg.getMaxFaceCount();
        } else if (type == 4) {
            EffectConfig parseEffectFilterConfig = EffectParser.parseNormalConfig(path);
            EffectConfig parseEffectFilterResult = EffectConfigAdjuster.getInstance()
                    .adjust(id, parseEffectFilterConfig);
            SelfFilterGroup selfFilter = (SelfFilterGroup)
                    EffectFilterFactory.create(AppConfig.getInstance().getContext().getAssets(),
                            path,
                            parseEffectFilterResult);
            selfFilter.setSelfFilterEnabled(mSelfFilterEnable);
            result.effectFilter = ((BaseFilter) selfFilter);
            result.maxFaceCount = parseEffectFilterResult.getMaxFaceCount();
            result.filterTag = parseEffectFilterResult.getFilterTag();
            result.enabled = parseEffectFilterResult.enabled;
            // filterIndex becomes the first key of the current group's map in that map's iteration
            // order, or -1 when the current group has no map.
            int effectId = -1;
            Map<Integer, EffectConfig.FilterItem> idMap =
                    parseEffectFilterResult.groups.get(parseEffectFilterResult.currentGroup);
            if (null != idMap) {
                for (Map.Entry<Integer, EffectConfig.FilterItem> mapEntry : idMap.entrySet()) {
                    effectId = mapEntry.getKey();
                    break;
                }
            }
            result.filterIndex = effectId;
            // With the self filter enabled, InnerFilter instances are excluded from the new group.
            if (mSelfFilterEnable) {
                selfFilter.excludeFilter(InnerFilter.class);
            }
        } else if (type == 5) {
            SwingConfig drawCfg = EffectParser.parseSwingConfig(path);
            result.effectFilter = (new SwingFilter(path, drawCfg));
            result.maxFaceCount = drawCfg.getMaxFaceCount();
            result.filterTag = drawCfg.getFilterTag();
        } else if (type == 6) {
            result.effectFilter = new SparkleFilter();
            result.maxFaceCount = 2;
            result.filterTag = "";
        } else if (type == 7) {
            result.effectFilter = new SparkleFriendFilter();
            result.maxFaceCount = 5;
            result.filterTag = "";
        } else if (type ==
                8) {
            result.effectFilter =
                    EffectParser.createFilter(path,
                            AppConfig.getInstance().getContext().getAssets());
            result.maxFaceCount = 2;
            result.filterTag = "";
        } else if (type == 9) {
            mIsNeedDraw = false;
            Logger.i(TAG, "this effect is pi type ");
        }

        return result.effectFilter;
    }

    /**
     * Builds a fresh LayeredFilterGroup: the parsed effect, when there is one, goes into slot 3,
     * followed by this object in the same slot. UI visibility is set false here but is never set
     * back to true.
     */
    public FilterResult getTraditionFilter(long effectId) {
        FilterResult filterResult = new FilterResult();
        LayeredFilterGroup filterGroup =
                new LayeredFilterGroup();

        Pair<BaseFilter,
                Boolean> normalEffectResult = parseNormalEffect(effectId,
                filterResult);

        if (null != normalEffectResult.first) {
            filterGroup
                    .addFilter(3, normalEffectResult.first);
            mUiChangeInfo.visible = false;
        }

        filterGroup.addFilter(3, this);

        filterResult.filter = filterGroup;

        Logger.d(TAG, "updatefilter filter count: " + filterGroup.getFilterCount());

        // A face count of 0 is raised to 5 when the preference is 1, which is also its default;
        // for example, a type 9 effect leaves the count at its default of 5, so this only affects
        // configs that declare 0.
        int beautyOpt = PreferenceStore.getInstance().getInt("sys_enable_beauty_opt", 1);

        if (0 == filterResult.maxFaceCount && beautyOpt == 1) {
            filterResult.maxFaceCount = 5;
        }

        return filterResult;
    }

    /**
     * Copies the parse result into the caller's FilterResult and prepares group filters before
     * they are added to a layer. The Boolean is false for id -413 or type 2.
     */
    private Pair<BaseFilter, Boolean> parseNormalEffect(
            long effectId, FilterResult nativeFilterResult) {
        EffectParseResult result = parseEffect(effectId);
        nativeFilterResult.maxFaceCount = result.maxFaceCount;
        nativeFilterResult.filterTag = result.filterTag;
        nativeFilterResult.filterIndex = result.filterIndex;
        nativeFilterResult.useFaceMask = result.useFaceMask;
        nativeFilterResult.enabled = result.enabled;

        boolean empty = effectId == -413L || result.effectType == 2;
        if (result.effectFilter instanceof GroupFilter) {
            ((GroupFilter) result.effectFilter)
                    .prepare();
        }

        return new Pair<>(result.effectFilter, !empty);
    }


    /**
     * Builds from the id stored by setCurrentEffectId, copies the face count and UI fields, then
     * calls the overload with mAttachedByBuild raised so this object is not attached a second
     * time.
     */
    public void updateFilter() {
        FilterResult filterResult = getTraditionFilter(mEffectId);
        mCurrentFilter = filterResult.filter;
        mMaxFaceCount = filterResult.maxFaceCount;
        mUiChangeInfo.filterIndex = filterResult.filterIndex;
        mUiChangeInfo.filterTag = filterResult.filterTag;
        mAttachedByBuild = true;
        updateFilter(mCurrentFilter, mMaxFaceCount, mPictureType);
        mAttachedByBuild = false;
    }

    /**
     * For groups built elsewhere, this object is attached at slot 3 of a layered group or through
     * attachFilter otherwise. Either way the UI info is posted to the main thread.
     */
    public void updateFilter(GroupFilter gplFilter, int maxFaceCount, int
            pictureType) {
        mPictureType = pictureType;
        mCurrentFilter = gplFilter;
        if (!mAttachedByBuild && mCurrentFilter instanceof LayeredFilterGroup) {
            ((LayeredFilterGroup) mCurrentFilter).addFilter(3, this);
        } else if (!mAttachedByBuild) {
            mCurrentFilter.attachFilter(this);
        }

        mUiChangeInfo.maxFaceCount = maxFaceCount;

        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mStatusListener) {
                    mStatusListener.onUiInfoChanged(mUiChangeInfo);
                }
            }
        });
    }

    private String mFilterLevelKey;

    private EffectSetting mChangeEngineInfo;

    /**
     * 根据布贴类型确定强度对应的 key，并通知当前强度
     * @param info 新点击的布贴
     * @param isEffect 这个布贴是否生效
     */
    public void getFilterLevelKey(EffectSetting info, boolean isEffect) {
        // Type 5 records both keys. When isEffect is true the switch breaks early and
        // mFilterLevelKey keeps its previous value; otherwise subtype 101 selects the makeup key.
        int type = info.getType();
        String normalKey = " ", makeupKey = " ";
        switch (type) {
            case 19:
                mFilterLevelKey = "Internal_Pupil";
                break;
            case 5:

                normalKey = "Internal_Filter";
                makeupKey = "Internal_Filter_Makeup";

                if (isEffect) {
                    break;
                }
                if (info.getSubType() == 101) {
                    mFilterLevelKey = "Internal_Filter_Makeup";
                } else {
                    mFilterLevelKey = "Internal_Filter";
                }

                break;
            case 6:
                mFilterLevelKey = "Internal_Lips";
                break;
            case 7:
                mFilterLevelKey = "Internal_Blusher";
                break;
            case 8:
                mFilterLevelKey = "Internal_Brow";
                break;
            case 9:
                mFilterLevelKey = "Internal_Features";
                break;
            case 10:
                mFilterLevelKey = "Internal_EyeShadow";
                break;
            case 11:
                mFilterLevelKey = "Internal_EyeLiner";
                break;
            case 12:
                mFilterLevelKey = "ColorHair";
                break;
            default:
                mFilterLevelKey = null;
                break;
        }

        // Unknown types set the key to null and return before registering or storing the item, so
        // setStrength and getFilterId then do nothing.
        if (TextUtils.isEmpty(mFilterLevelKey)) {
            return;
        }

        FilterIdResolver.getInstance().register(this);
        String key = String.valueOf(info.getEffectID());
        // For example, a type 5 item with id 42 reads its percentage under "42", then a makeup
        // value under "42filter_makeup". If that value is not -1, two level callbacks fire, one
        // under Internal_Filter and one under Internal_Filter_Makeup.
        int perc = FilterIdResolver.getInstance().get(key, info.getType());

        int perc2 = -1;
        // 如果是滤镜，会有特殊处理
        if (info.getType() == 5) {
            key = key + "filter_makeup";
            perc2 = FilterIdResolver.getInstance().getMakeupId(key);
        }
        mChangeEngineInfo = info;
        if (null == mStatusListener) {
            return;
        }
        if (perc2 != -1) {
            mStatusListener.onLevelChanged(perc, normalKey);
            mStatusListener.onLevelChanged(perc2, makeupKey);
        } else {
            mStatusListener.onLevelChanged(perc, mFilterLevelKey);
        }
    }

    /**
     * Acts only on an item of the same type as the one last tracked. Subtype 101 selects the
     * makeup key and 5 the plain key; other subtypes update the stored subtype but keep the
     * current key.
     */
    public void updateSubLevelKey(EffectSetting info) {
        if (null == mChangeEngineInfo || null == info || mChangeEngineInfo.getType() != info.getType()) {
            return;
        }
        if (mChangeEngineInfo.getSubType() != info.getSubType()) {
            mChangeEngineInfo.setSubType(info.getSubType());

            if (info.getSubType() == 101) {
                mFilterLevelKey = "Internal_Filter_Makeup";
            } else if (info.getSubType() == 5) {
                mFilterLevelKey = "Internal_Filter";
            }
        }

    }

    /**
     * 设置数值改变
     * @param level 改变后的值
     */
    @Override
    public void setStrength(int level) {
        // Does nothing until getFilterLevelKey has set a key; otherwise it forwards the level
        // under that key.
        if (TextUtils.isEmpty(mFilterLevelKey)) {
            return;
        }

        if (null != mStatusListener) {
            mStatusListener.onLevelChanged(level, mFilterLevelKey);
        }
    }

    /**
     * Builds the same id string as getFilterLevelKey, appending the makeup suffix for subtype 101,
     * and returns null while no key is set.
     */
    @Override
    public String getFilterId() {
        String id = null;
        if (!TextUtils.isEmpty(mFilterLevelKey)) {
            id = String.valueOf(mChangeEngineInfo.getEffectID());
            // 如果是美妆滤镜，会有特殊处理
            if (mChangeEngineInfo.getSubType() == 101) {
                id = id + "filter_makeup";
            }
        }
        return id;
    }

    /**
     * Returns 0 while no key is set, which also keeps the tracked item from being read before
     * getFilterLevelKey stores it.
     */
    @Override
    public int getType() {
        if (TextUtils.isEmpty(mFilterLevelKey) || TextUtils.isEmpty(mFilterLevelKey)) {
            return 0;
        }
        return mChangeEngineInfo.getType();
    }

    public void setIsRerecord(boolean isRerecord) {
        mIsRerecord = isRerecord;
    }

    /**
     * Uses the same type-to-key table without the makeup variant and sends the stored percentage
     * to the engine as a fraction; for example, a stored 80 becomes 0.8f. Types outside the table
     * are skipped.
     */
    public void setFilterPercentage(EffectEngineWrapper engine, EffectStatus status) {
        int type = status.getType();

        String level = null;
        switch (type) {
            case 19:
                level = "Internal_Pupil";
                break;
            case 5:
                level = "Internal_Filter";
                break;
            case 6:
                level = "Internal_Lips";
                break;
            case 7:
                level = "Internal_Blusher";
                break;
            case 8:
                level = "Internal_Brow";
                break;
            case 9:
                level = "Internal_Features";
                break;
            case 10:
                level = "Internal_EyeShadow";
                break;
            case 11:
                level = "Internal_EyeLiner";
                break;
            case 12:
                level = "ColorHair";
                break;

            default:
                level = null;
                break;
        }

        if (!TextUtils.isEmpty(level)) {
            int perc = FilterIdResolver.getInstance().get(String.valueOf(status.getEffectID()), status.getType());
            engine.setPercentage(level, perc / 100.f);
        }
    }


}
