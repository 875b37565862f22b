/*
 * Holds the values of one decorate report as a plain mutable record: callers write the public
 * fields directly, and the package-private labels and page index are set through the three
 * setters. The constructor seeds defaults so that most text fields start non-null and the item
 * list is ready for adding. No method here reads the fields back, so only code in this package can
 * read the package-private ones.
 */
package com.drarerix.maker.decorate.report;

import com.lemon.faceu.filter.BeautyTypeItemData;
import com.lemon.faceu.filter.facedecorate.FaceAdjustData;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable report values with public fields. The constructor sets most strings to "", but
 * filterTag, sessionId, traceId, stickerId, the Integer fields and the two object fields stay null until set,
 * and startTime and retryCount start at 0.
 */
public class DecorateReportData {
    public String assetPath;
    public String assetVersion;
    public int sampleRate;
    public String zoomLevel;
    public long startTime;
    public String channelName;
    /**
     * Package-private and without a setter, so only code in this package can assign it.
     */
    BeautyTypeItemData filterConfig;
    /** The filter id, sent as filter_id. */
    public String filterTag;
    /** The capture session, sent as session_id. */
    public String sessionId;
    /** Milliseconds the camera was on screen, sent as stay_duration. */
    public long stayDuration;
    /** Face style id and strength; null leaves the keys out. */
    public Long styleId;
    public Integer styleLevel;
    public String triggerSource;
    public String cameraFacing;
    public String resolution;
    public String extraInfo;
    public String contrastLevel;
    public String lipColor;
    public String networkTimeout;
    public String posX;
    public String posY;
    public String faceShape;
    public String skinTone;
    public String blushLevel;
    Integer widthValue;
    public String filterName;
    public String browStyle;
    public String stickerName;
    public String noiseLevel;
    public String lightLevel;
    public String eyeEnlargeLevel;
    public String mouthLevel;
    public String pollInterval;
    /**
     * Starts at 0.5f from the constructor.
     */
    public float confidenceThreshold;
    public String resultCode;
    public String deviceModel;
    public String cheekLevel;
    public String heartbeatInterval;
    public String modelPath;
    public String writeTimeout;
    public String eyeSize;
    public String osVersion;
    public String sharpenLevel;
    public String stickerId;
    public String networkModel;
    public Integer durationMs;
    public String rosyLevel;
    public String appVersion;
    public String modelVersion;
    public String hairStyle;
    public String resultMessage;
    public String errorMessage;
    public String shadowLevel;
    public String pingInterval;
    public String teethLevel;
    String styleLabel;
    /**
     * Each instance gets its own new empty ArrayList in the constructor, so callers can add items
     * without a null check and never share a list between reports.
     */
    public List<String> itemList;
    Integer heightValue;
    public String chinLevel;
    public String reportInterval;
    public String errorCode;
    public String smoothLevel;
    public String foreheadLevel;
    public String text;
    public String colorLevel;
    public String retryInterval;
    public String makeupId;
    public int retryCount;
    public String traceId;
    String sceneLabel;
    Integer pageIndex;
    public String beautyName;
    public String whitenLevel;
    public String readTimeout;
    public String slimLevel;
    public String connectTimeout;
    public String makeupName;
    public String noseShape;
    FaceAdjustData decorateProcessor;
    public String saturationLevel;
    public String sourceName;
    public String filterId;
    public String reshapeId;
    public String gridValue;
    public String makeupStrength;

    /**
     * The order of assignments has no effect, because no assignment reads another field.
     */
    public DecorateReportData() {
        this.triggerSource = "";
        this.cameraFacing = "";
        this.resolution = "";
        this.faceShape = "";
        this.skinTone = "";
        this.eyeSize = "";
        this.noseShape = "";
        this.lipColor = "";
        this.blushLevel = "";
        this.browStyle = "";
        this.hairStyle = "";
        this.text = "";
        this.itemList = new ArrayList<>();
        this.errorCode = "";
        this.errorMessage = "";
        this.resultCode = "";
        this.resultMessage = "";
        this.extraInfo = "";
        // A report starts with a sample rate of 100 unless a caller overrides it.
        this.sampleRate = 100;
        this.posX = "";
        this.posY = "";
        this.zoomLevel = "";
        // These explicit nulls match the Java default for object fields and leave both objects
        // unset until code in this package assigns them.
        this.filterConfig = null;
        this.decorateProcessor = null;
        this.lightLevel = "";
        this.contrastLevel = "";
        this.saturationLevel = "";
        this.sharpenLevel = "";
        this.smoothLevel = "";
        this.whitenLevel = "";
        this.rosyLevel = "";
        this.slimLevel = "";
        this.eyeEnlargeLevel = "";
        this.chinLevel = "";
        this.foreheadLevel = "";
        this.mouthLevel = "";
        this.teethLevel = "";
        this.cheekLevel = "";
        this.noiseLevel = "";
        this.shadowLevel = "";
        // The nine timing and interval fields all start as the text "200", not a number, so
        // anything that reads them must parse the string.
        this.networkTimeout = "200";
        this.connectTimeout = "200";
        this.readTimeout = "200";
        this.writeTimeout = "200";
        this.pingInterval = "200";
        this.retryInterval = "200";
        this.heartbeatInterval = "200";
        this.pollInterval = "200";
        this.reportInterval = "200";
        this.confidenceThreshold = 0.5f;
        this.modelPath = "";
        this.modelVersion = "";
        this.assetPath = "";
        this.assetVersion = "";
        this.deviceModel = "";
        this.osVersion = "";
        this.appVersion = "";
        this.channelName = "";
    }

    /**
     * Each setter stores its argument as given, null included, with no check or copy.
     */
    public void setSceneLabel(String sceneLabel) {
        this.sceneLabel = sceneLabel;
    }

    public void setStyleLabel(String styleLabel) {
        this.styleLabel = styleLabel;
    }

    /**
     * Takes a boxed Integer, so null is accepted and clears the index.
     */
    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }
}
