/*
 * Assembles ffmpeg command strings for three ways of combining videos and passes each one to the
 * FFmpegExecutor singleton, returning what its run call returns. Each builder goes through
 * buildAudioMapping, which probes every input with MediaMetadataRetriever. That call yields a
 * pair: an audio filter prefix and a -map target, and the builder appends its own video filter
 * after the prefix. The grid and overlay builders also render mask bitmaps, write them as PNG
 * files under the temporary directory and feed them to ffmpeg. The thread count is read once into
 * a static field that all builders share.
 */
package com.drarerix.maker.common.ffmpeg;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Pair;

import com.lemon.faceu.contants.Constants;
import com.lemon.faceu.sdk.utils.LogUtil;
import com.lm.components.utils.BitmapComposeUtils;
import com.lm.components.utils.DeviceUtils;
import com.lm.components.utils.ExifUtils;
import com.drarerix.maker.common.helper.BitmapFileSaver;
import com.drarerix.maker.common.helper.CacheFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds ffmpeg command lines from list parts and hands them to FFmpegExecutor. Each method
 * returns whatever run() returns.
 */
public class GridVideoCombineUtil {

    /**
     * Read once when the class loads. Every builder passes it to -threads, except that a count of
     * 1 is replaced by 4.
     */
    private static final int cpuCount = DeviceUtils.getCpuCoreCount();

    /**
     * Prefix for the mask PNG files; the trailing slash lets a bare file name be appended
     * directly.
     */
    private static final String SAVE_PATH = Constants.TEMP_DIR + "/";

    /**
     * Tiles the first hCount*vCount inputs into a grid of hCount columns and vCount rows, filled
     * row by row, and writes the result to savePath. Each tile is width/hCount by height/vCount.
     * With cropped set, each input is cut to that size before stacking; otherwise inputs are
     * stacked at their own size. Throws IllegalArgumentException when either count is not positive
     * or when there are fewer paths than cells; extra paths are ignored.
     */
    public static String buildGridCommand(int hCount, int vCount, List<String> inputPaths,
                                          int width, int height, boolean cropped,
                                          boolean needMask, String savePath,
                                          FFmpegExecutor.Callback callback) {
        if (hCount <= 0 || vCount <= 0) {
            throw new IllegalArgumentException("vCount、hCount不能小于0！");
        }
        int inputCount = inputPaths.size();
        int videoCount = hCount * vCount;
        if (inputCount < videoCount) {
            throw new IllegalArgumentException("视频数量不足" + videoCount + "个！");
        }
        // 按 hCount 列、vCount 行拼接视频，可选先裁剪每路视频、最后叠加遮罩
        List<String> commandList = new LinkedList<>();
        commandList.add("ffmpeg");
        commandList.add("-threads".trim());
        commandList.add(String.valueOf(1 == cpuCount ? 4 : cpuCount));
        // Input index i becomes stream [i:v] or [i:a] in the filter graph, so this order must
        // match vlist and the audio mapping.
        for (int i = 0; i < videoCount; i++) {
            commandList.add("-i");
            commandList.add(inputPaths.get(i));
        }
        commandList.add("-filter_complex");

        // Only the inputs actually passed with -i are probed, so the audio indices line up with
        // the input indices.
        Pair<String, String> tuple = buildAudioMapping(inputPaths.subList(0, videoCount));
        String avFilter = tuple.first;
        String avMap = tuple.second;

        // Integer division: a width of 721 with hCount 2 gives 360-pixel tiles and drops the odd
        // pixel.
        int swidth = width / hCount;
        int sheight = height / vCount;
        String crop = "";
        List<String> vlist = new ArrayList<>();
        if (cropped) {
            for (int i = 0; i < videoCount; i++) {
                // Example: two inputs with 360x360 tiles give
                // "[0:v]crop=360:360:exact=1[s0];[1:v]crop=360:360:exact=1[s1];". The crop has no
                // x or y, so ffmpeg centres it.
                crop += String.format("[" + i + ":v]crop=%d:%d:exact=1[s" + i + "];",
                        swidth, sheight);
                vlist.add("s" + i);
            }
        } else {
            for (int i = 0; i < videoCount; i++) {
                // Without cropping, the raw input streams are referenced directly by their labels.
                vlist.add(i + ":v");
            }
        }
        String cropStackStream = "";
        String stack = "";
        // A single row or column needs only one stack filter. A 1x1 grid needs none, and its only
        // stream is mapped straight through.
        if (hCount == 1 || vCount == 1) {
            if (videoCount > 1) {
                String concat = "";
                for (int i = 0; i < videoCount; i++) {
                    concat += "[" + vlist.get(i) + "]";
                }
                if (hCount > 1) {
                    // shortest=1 ends the stacked stream when its shortest input ends.
                    stack = "hstack=inputs=" + hCount + ":shortest=1";
                    concat += stack;
                } else if (vCount > 1) {
                    stack = "vstack=inputs=" + vCount + ":shortest=1";
                    concat += stack;
                }
                cropStackStream = "crop+stack";
                // The output label [crop+stack] is what the -map and the mask overlay below refer
                // to, through cropStackStream.
                stack = concat + "[" + cropStackStream + "]";
            } else {
                cropStackStream = vlist.get(0);
            }
        } else {
            // Builds one hstack per row, labelled [h0], [h1] and so on, then one vstack over the
            // rows. For 2x2 this gives
            // "[s0][s1]hstack=inputs=2:shortest=1[h0];[s2][s3]hstack=inputs=2:shortest=1[h1];[h0][h1]vstack=inputs=2".
            String temp = "";
            for (int i = 0; i < vCount; i++) {
                int rowStart = i * hCount;
                for (int j = 0; j < hCount; j++) {
                    temp += "[" + vlist.get(rowStart + j) + "]";
                }
                temp += "hstack=inputs=" + hCount + ":shortest=1[h" + i + "];";
            }

            if (vCount > 1) {
                for (int i = 0; i < vCount; i++) {
                    temp += "[h" + i + "]";
                }
                temp += "vstack=inputs=" + vCount;
            }
            cropStackStream = "crop+stack";
            stack = temp + "[" + cropStackStream + "]";
        }
        // When present, the audio prefix and every crop already end with a semicolon, so the
        // chains can be concatenated directly.
        avFilter += crop + stack;

        // The mask is drawn at full output size and overlaid at 0:0 on the stacked stream. Its
        // output [o] replaces the mapped video label.
        if (needMask) {
            Bitmap bitmap = BitmapComposeUtils.createGridMask(hCount, vCount, width, height, Color.WHITE);
            String path = SAVE_PATH + CacheFileUtils.generateFileName() + ".png";
            BitmapFileSaver.save(bitmap, new File(path), Bitmap.CompressFormat.PNG);
            bitmap.recycle();

            // The separator is needed only when a chain already exists. A 1x1 uncropped grid
            // leaves avFilter empty, so its graph starts with the movie source.
            String comma = TextUtils.isEmpty(avFilter) ? "" : ";";
            String mask = String.format("movie=%s[mask];[%s][mask]overlay=0:0[o]", path, cropStackStream);
            avFilter += comma + mask;
            cropStackStream = "o";
        }

        // The whole graph is a single list element; joinCommand separates elements with spaces
        // only.
        commandList.add(avFilter);
        if (!TextUtils.isEmpty(avMap)) {
            // With several audio inputs this maps [am]; with one it maps a bare label such as 0:a;
            // with none, no audio is mapped.
            commandList.add("-map " + avMap);
        }
        if (!TextUtils.isEmpty(cropStackStream)) {
            // In the 1x1 uncropped case without a mask, this maps the raw label [0:v].
            commandList.add("-map [" + cropStackStream + "]");
        }
        commandList.add("-shortest");
        commandList.add("-c:v libx264 -preset ultrafast");
        commandList.add("-y");
        commandList.add(savePath);
        String cmd = joinCommand(commandList);
        return FFmpegExecutor.getInstance().run(cmd, callback);
    }

    /**
     * Merges four inputs into one square frame of res pixels. The top and bottom inputs fill the
     * triangles along those edges, and the left and right inputs fill the triangles along the
     * sides. Each input is centre-cropped to half of the square and padded back to full size on
     * its own side, so the blend expressions can choose a source per pixel.
     */
    public static String buildCropPadCommand(String topPath, String bottomPath, String leftPath, String rightPath,
                                             String savePath, int res,
                                             FFmpegExecutor.Callback callback) {
        Pair<String, String> tuple = buildAudioMappingFromArray(topPath, bottomPath, leftPath, rightPath);
        // With res 480, hW is 240: top and bottom are cropped to 480x240 and sides to 240x480,
        // then padded to 480x480. [t][l] keeps t where X>Y and l elsewhere, and [r][b] keeps r
        // where X>Y and b elsewhere. The last blend keeps [tl] where W-X>Y and [rb] elsewhere. So
        // pixel (240,10) comes from t, (10,240) from l, and (470,240) from r.
        int hW = res / 2;
        // The mapping ends with a space because the format joins it straight onto -c:v. With no
        // audio it is empty.
        String map = TextUtils.isEmpty(tuple.second) ? "" : String.format("-map %s ", tuple.second);
        // 上下两路裁半高、左右两路裁半宽，再按对角线分成的三角区域 blend 合成
        String cmd = String.format("ffmpeg -threads %s -i %s -i %s -i %s -i %s -filter_complex %s"
                        + "[0:v]crop=%d:%d[ct];[ct]pad=iw:ih*2:0:0[t];[1:v]crop=%d:%d[cb];[cb]pad=iw:ih*2:0:ih[b];"
                        + "[2:v]crop=%d:%d[cl];[cl]pad=iw*2:ih:0:0[l];[3:v]crop=%d:%d[cr];[cr]pad=iw*2:ih:iw:0[r];"
                        + "[t][l]blend=all_expr='if(gt(X,Y),A,B)':shortest=1[tl];"
                        + "[r][b]blend=all_expr='if(gt(X,Y),A,B)':shortest=1[rb];"
                        + "[tl][rb]blend=all_expr='if(gt(W-X,Y),A,B)':shortest=1"
                        + " -shortest %s-c:v libx264 -preset ultrafast -y %s",
                String.valueOf(1 == cpuCount ? 4 : cpuCount), topPath, bottomPath, leftPath, rightPath,
                tuple.first, res, hW, res, hW, hW, res, hW, res, map, savePath);
        return FFmpegExecutor.getInstance().run(cmd, callback);
    }

    /**
     * 视频叠加合成
     *
     * @param background background
     * @param overlay    overlay
     */
    public static String buildOverlayCommand(String background, String overlay, int rightMargin, int bottomMargin,
                                             int maskWidth, int overlayWidth, int overlayHeight,
                                             int overlayX, int overlayY, String savePath,
                                             FFmpegExecutor.Callback callback) {
        // Renders two mask PNGs. They become inputs 2 and 3, after the background (0) and the
        // overlay video (1).
        Bitmap mask = BitmapComposeUtils.createMaskBitmap(maskWidth, 0, 0, 0, overlayWidth, overlayHeight,
                overlayX, overlayY);
        String path = SAVE_PATH + CacheFileUtils.generateFileName() + ".png";
        BitmapFileSaver.save(mask, new File(path), Bitmap.CompressFormat.PNG);
        mask.recycle();
        // The second mask uses Color.WHITE and is sized from maskWidth + overlayX + overlayWidth.
        // The extra s prefix keeps its file name apart from the first mask's.
        mask = BitmapComposeUtils.createMaskBitmap(maskWidth + overlayX + overlayWidth, 0, Color.WHITE, 0, 0, 0, 0, 0);
        String opath = SAVE_PATH + "s" + CacheFileUtils.generateFileName() + ".png";
        BitmapFileSaver.save(mask, new File(opath), Bitmap.CompressFormat.PNG);
        mask.recycle();
        List<String> commandList = new LinkedList<>();
        commandList.add("ffmpeg");
        commandList.add("-threads".trim());
        commandList.add(String.valueOf(1 == cpuCount ? 4 : cpuCount));
        commandList.add("-i");
        commandList.add(background);
        commandList.add("-i");
        commandList.add(overlay);
        commandList.add("-i");
        commandList.add(path);
        commandList.add("-i");
        commandList.add(opath);
        commandList.add("-filter_complex");

        Pair<String, String> tuple = buildAudioMappingFromArray(background, overlay);
        String avFilter = tuple.first;
        String avMap = tuple.second;

        // Input 3 and the overlay video are both converted to RGBA with square pixels and
        // multiplied into [bc]. Mask input 2 is laid over that at 0:0 to make [c], and [c] is
        // placed on the background inset by the margins. Example: margins 20 and 30 on a 720x1280
        // background with a 200x200 [c] place it at 500,1050.
        String overlayFilter = String.format("%s[3:v]format=rgba,setsar=1/1[bm];[1:v]format=rgba,setsar"
                        + "=1/1[fv];[fv][bm]blend=all_mode=multiply,format=yuva420p9be[bc];"
                        + "[bc][2:v]overlay=0:0[c];[0:v][c]overlay=W-w-%d:H-h-%d:shortest=1",
                avFilter, rightMargin, bottomMargin);
        avFilter = overlayFilter;
        commandList.add(avFilter);
        // Only the audio is mapped explicitly here; the final overlay output carries no label.
        if (!TextUtils.isEmpty(avMap)) {
            commandList.add("-map " + avMap);
        }
        commandList.add("-shortest");
        commandList.add("-c:v libx264 -preset ultrafast");
        commandList.add("-y");
        commandList.add(savePath);
        String cmd = joinCommand(commandList);
        return FFmpegExecutor.getInstance().run(cmd, callback);
    }

    /**
     * Appends a single space after every element, so the result ends in a space. An element may
     * itself hold several space-separated tokens.
     */
    private static String joinCommand(List<String> commandList) {
        StringBuilder sb = new StringBuilder();
        for (String s : commandList) {
            sb.append(s).append(" ");
        }
        return sb.toString();
    }

    /**
     * Returns true when the has-audio metadata is "yes" or "true" in any letter case, or parses to
     * 1. Any failure while reading is logged and counts as no audio.
     */
    private static boolean hasAudioStream(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        boolean mHasAudio = false;
        try {
            retriever.setDataSource(filePath);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            if (ExifUtils.nullToEmpty(value).toLowerCase().equals("yes") ||
                    ExifUtils.nullToEmpty(value).toLowerCase().equals("true") ||
                    ExifUtils.parseInt(value) == 1) {
                mHasAudio = true;
            }
        } catch (Exception e) {
            LogUtil.e("GridVideoCombineUtil", "faled to retrieve audio info for video:" + filePath);
        } finally {
            // Release sits in finally so the retriever is freed on both paths; a failure to
            // release is only logged.
            try {
                retriever.release();
            } catch (Exception e) {
                LogUtil.e("GridVideoCombineUtil", "failed to release retriever for video:" + filePath);
            }
        }
        return mHasAudio;
    }

    /**
     * Copies the arguments into a list so fixed inputs can share buildAudioMapping. The argument
     * order must equal the -i order.
     */
    private static Pair<String, String> buildAudioMappingFromArray(String... files) {
        List<String> inputFiles = new ArrayList<>();
        for (String str : files) {
            inputFiles.add(str);
        }
        return buildAudioMapping(inputFiles);
    }

    /**
     * Returns the pair (filter, map). Audio on inputs 0 and 2 gives
     * ("[0:a][2:a]amix=inputs=2:duration=shortest[am];", "[am]"). A single audio input gives an
     * empty filter and a bare label such as "2:a", and no audio gives two empty strings.
     */
    private static Pair<String, String> buildAudioMapping(List<String> inputFiles) {
        String avMap = "";
        String avFilter = "";
        String cropStackStream = "";
        List<String> vlist = new ArrayList<>();
        for (int i = 0; i < inputFiles.size(); i++) {
            // Each call opens and probes the file, so building a command reads every input once.
            if (hasAudioStream(inputFiles.get(i))) {
                vlist.add(i + ":a");
            }
        }
        if (vlist.size() >= 2) {
            String concat = "";
            for (String s : vlist) {
                concat += "[" + s + "]";
            }
            cropStackStream = "am";
            concat += String.format("amix=inputs=" + vlist.size() + ":duration=shortest[%s];",
                    cropStackStream);
            avFilter = concat;
            avMap = "[" + cropStackStream + "]";
        } else if (vlist.size() == 1) {
            avMap = vlist.get(0);
        }
        return new Pair<>(avFilter, avMap);
    }
}
