/*
 * Composes an output video by building a full-frame mask from an optional overlay and watermark,
 * then handing video, mask, audio and bit rate to FFmpegExecutor. start runs a worker thread that
 * copies an assets audio file to a temp file, reads the video size and bit rate, builds the mask,
 * saves it as a PNG and submits the job, storing the job id in mUUID. The worker holds this
 * object's monitor the whole time, so a stop from another thread waits until the job has been
 * submitted and then cancels it by that id. Results reach the VideoComposer.Callback through the
 * executor.
 */
package com.drarerix.maker.common.ffmpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.support.annotation.WorkerThread;

import com.lemon.faceu.contants.Constants;
import com.lemon.faceu.openglfilter.movie.VideoComposer;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.imagecache.ImageCache;
import com.lm.components.utils.ExifUtils;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.helper.BitmapFileSaver;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.drarerix.maker.common.utlis.WatermarkInfo;
import com.drarerix.maker.common.utlis.WatermarkManager;

import java.io.File;

public final class FFmpegVideoEffectComposer implements VideoComposer {
    /**
     * May stay null, in which case the executor is given a null callback.
     */
    VideoComposer.Callback callback = null;
    String videoPath;
    String outputPath;
    Bitmap overlayBitmap;
    String audioPath;
    boolean mIsSilent;
    boolean useSourceBitRate;
    int waterMarkId;
    int overlayAlpha;
    /**
     * Left at 0 by the eight-argument constructor and passed to the executor unchanged.
     */
    int outputMode;
    Thread composeThread;
    /**
     * Id of the most recently submitted executor job; it is still null when stop runs before the
     * first submit.
     */
    String mUUID;


    public FFmpegVideoEffectComposer(String videoPath,
                                     String outputPath,
                                     Bitmap overlayBitmap,
                                     String audioPath,
                                     boolean isSilentVideo,
                                     boolean useSourceBitRate,
                                     int validWaterMarkPosition,
                                     int overlayAlpha) {


        this.videoPath = videoPath;
        this.outputPath = outputPath;
        this.overlayBitmap = overlayBitmap;
        this.audioPath = audioPath;
        this.mIsSilent = isSilentVideo;
        this.useSourceBitRate = useSourceBitRate;
        this.waterMarkId = validWaterMarkPosition;
        this.overlayAlpha = overlayAlpha;
    }

    public FFmpegVideoEffectComposer(String videoPath,
                                     String outputPath,
                                     Bitmap overlayBitmap,
                                     String audioPath,
                                     boolean isSilentVideo,
                                     boolean useSourceBitRate,
                                     int validWaterMarkPosition,
                                     int overlayAlpha,
                                     int outputMode) {


        this(videoPath, outputPath, overlayBitmap, audioPath, isSilentVideo, useSourceBitRate, validWaterMarkPosition, overlayAlpha);

        this.outputMode = outputMode;
    }

    @Override
    public synchronized void start() {
        // A previous worker that has not yet entered its synchronized block is only interrupted
        // here; it still submits its job later and cancels that job itself through its
        // isInterrupted check.
        stop();

        composeThread = new Thread("FFmpegVideoEffectComposer_BitmapIOThread") {
            @Override
            public void run() {
                synchronized (FFmpegVideoEffectComposer.this) {
                    if (audioPath != null) {
                        // The 9-character prefix is stripped to get the asset path, and the asset
                        // is copied to a fixed temp file that is replaced on each run. audioPath
                        // is overwritten with the result, so a later start uses the copied file,
                        // or "" if the copy failed.
                        if (audioPath.startsWith("assets://")) {
                            File audioFile = new File(Constants.TEMP_DIR + "/tmpAudio.mp3");
                            if (audioFile.exists()) {
                                audioFile.delete();
                            }
                            String audioAssetPath = audioPath.substring(9);
                            if (!com.lm.components.utils.FileUtils.copyFileFromAssets(AppConfig.getInstance().getContext()
                                    , audioAssetPath
                                    , audioFile.getAbsolutePath())) {
                                Logger.e("FFmpegVideoEffectComposer", "copy mix audio to sdcard failed %s %s", audioPath, audioFile.getAbsolutePath());
                                audioPath = "";
                            } else {
                                audioPath = audioFile.getAbsolutePath();
                            }
                        }
                    }


                    // Out-parameters filled by readVideoMetadata: width and height in the int
                    // array, bit rate in the long array.
                    int[] metadata = new int[2];
                    long[] video_bit_rate = new long[1];

                    readVideoMetadata(metadata, video_bit_rate);
                    Bitmap mask = createComposedBitmap(metadata[0], metadata[1]);

                    if (mask == null) {
                        // Without a mask, the job is submitted with a null mask path.
                        submitComposition(null, video_bit_rate[0]);
                        // An interrupt that arrives during preparation only takes effect here: the
                        // job is submitted first and then cancelled by the id just stored.
                        if (isInterrupted()) {
                            FFmpegExecutor.getInstance().cancel(mUUID);
                        }
                    } else {
                        File tmpFile = CacheFileUtils.createFile(Constants.TEMP_DIR, ".png");
                        // When saving fails, only an error is logged; nothing is submitted and no
                        // callback fires.
                        if (BitmapFileSaver.save(mask, tmpFile, Bitmap.CompressFormat.PNG)) {
                            submitComposition(tmpFile.getAbsolutePath(), video_bit_rate[0]);
                            if (isInterrupted()) {
                                FFmpegExecutor.getInstance().cancel(mUUID);
                            }
                        } else {
                            Logger.e("FFmpegVideoEffectComposer", "save bitmap to file error");
                        }

                    }
                }
            }
        };
        composeThread.setPriority(Thread.MAX_PRIORITY);
        composeThread.start();
    }

    @Override
    public void setCallback(VideoComposer.Callback callback) {
        this.callback = callback;
    }

    @Override
    public synchronized void stop() {
        if (composeThread == null)
            return;
        if (composeThread.isAlive()) {
            composeThread.interrupt();
        }
        FFmpegExecutor.getInstance().cancel(mUUID);
    }

    /**
     * Wraps the composer callback so that success reports outputPath; mUUID is assigned from
     * submit before the worker checks its interrupt flag.
     */
    private void submitComposition(String maskPath, long videoBitRate) {

        FFmpegExecutor executor = FFmpegExecutor.getInstance();
        FFmpegExecutor.Callback cb = null;
        if (callback != null) {
            cb = new FFmpegExecutor.Callback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess(outputPath);
                }

                @Override
                public void onFailed() {
                    callback.onFailed();
                }
            };
        }
        mUUID = executor.submit(videoPath,
                outputMode,
                maskPath,
                audioPath,
                mIsSilent,
                outputPath,
                videoBitRate,
                cb
        );


    }

    @WorkerThread
    private Bitmap createComposedBitmap(int videoWidth, int videoHeight) {

        Bitmap mask = null;

        if (overlayBitmap == null) {
            mask = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
        } else {
            if (overlayBitmap.getWidth() != videoWidth || overlayBitmap.getHeight() != videoHeight) {
                mask = Bitmap.createScaledBitmap(overlayBitmap, videoWidth, videoHeight, true);
            } else {
                mask = overlayBitmap;
            }
        }

        Bitmap waterMark = null;

        if (99 != waterMarkId) {
            WatermarkInfo info = (WatermarkInfo) WatermarkManager.getWatermarks().get(waterMarkId);
            if (info != null) {
                if (info.isLocalResource()) {
                    waterMark = BitmapFactory.decodeResource(AppConfig.getInstance().getContext().getResources(),
                            info.getResId());
                } else {
                    waterMark = ImageCache.INSTANCE.loadBitmap(AppConfig.getInstance().getContext(), info.getImagePath());
                }
            } else {
                Logger.w("FFmpegVideoEffectComposer", "composeMask: waterMark id = " + waterMarkId);
            }
        }

        if (waterMark != null) {
            mask = BitmapFileSaver.overlay(mask, waterMark, overlayAlpha);
        }

        return mask;
    }

    /**
     * Width and height are passed 720 and 1280 as parse defaults. The bit rate comes from the
     * source with a default of 5 × 1024 × 1024 = 5242880, or is fixed at 1048576 when
     * useSourceBitRate is false. Any exception sets 720 × 1280 and 5242880.
     */
    private void readVideoMetadata(int[] videoMetadata, long[] bitRate) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(videoPath);
            videoMetadata[0] = ExifUtils.parseInt(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                    , 720);

            videoMetadata[1] = ExifUtils.parseInt(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 1280);

            if (useSourceBitRate) {
                bitRate[0] = ExifUtils.parseLong(retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
                        , 1024L * 1024 * 5);

            } else {
                bitRate[0] = 1048576;
            }
            Logger.i("FFmpegVideoEffectComposer", "compose mask videoWidth %d videoHeight %d bitRate %d"
                    , videoMetadata[0]
                    , videoMetadata[1]
                    , bitRate[0]);

        } catch (Exception e) {
            Logger.e("FFmpegVideoEffectComposer", "compose mask error ", e);
            videoMetadata[0] = 720;
            videoMetadata[1] = 1280;
            bitRate[0] = 1024L * 1024 * 5;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Logger.e("FFmpegVideoEffectComposer", "release retriever error ", e);
            }
        }
    }

}
