/*
 * Extracts an effect's zip into a folder under unzipRoot named from the effect's sanitized name,
 * id and version. It reads the entry table from the zip first, extracts into a fresh timestamped
 * temp folder, and then requires that folder to hold exactly one entry, a directory. That
 * directory is renamed to the final path and the temp folder is deleted. Afterwards the entry
 * count in the zip is compared with the extracted file count, and errors in that check are
 * swallowed. Any earlier failure is thrown as an IOException or IllegalStateException.
 */
package com.drarerix.maker.effect.panel.data;

import com.lemon.faceu.openglfilter.gpuimage.unzip.ZipHelper;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.utils.ExifUtils;
import com.lm.components.utils.FileUtils;
import com.lm.components.utils.StreamUtils;
import com.lm.components.utils.ZipFileUtils;
import com.drarerix.maker.common.effectstg.EffectInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EffectUnzipper {

    public static String unzip(EffectInfo effectInfo,
                                   String unzipRoot, String zipFilePath) throws IOException {
        String zipFileMd5 = ZipFileUtils.getMd5(zipFilePath);
        Logger.i("EffectUnzipper",  "effect zip md5 is " + zipFileMd5 + " effect id is " + effectInfo.getEffectId() + " effect zip url is " + effectInfo.getZip());
        String msg = "effect zip md5 is " + zipFileMd5 + " effect id is " + effectInfo.getEffectId() + " effect zip url is " + effectInfo.getZip();

        String displayName = ExifUtils.sanitizeName(effectInfo.getDisplayName());

        // When the sanitized display name is empty, the sanitized plain name is used instead.
        if (displayName.isEmpty()) {
            displayName = ExifUtils.sanitizeName(effectInfo.getName());
        }

        // format dir name
        String len = displayName.length() > 10 ? displayName.substring(0, 10) : displayName;
        String unzipPath = unzipRoot + "/" + len + "_" + effectInfo.getEffectId() + "_" + effectInfo.getVersion();

        // The folder for the same id and version is removed before extracting, and a failed delete
        // stops the unzip with an exception.
        if (FileUtils.exists(unzipPath)) {
            if (!FileUtils.safeDeleteFileOrDir(unzipPath)) {
                throw new IllegalStateException("remove directory failed:" + unzipPath);
            }
        }

        // 临时解压目录
        String tempUnzipDir = unzipRoot + "/" + effectInfo.getEffectId() + "_" + effectInfo.getVersion()
                + "_temp_" + System.currentTimeMillis();

        File tempUnzipDirFile = new File(tempUnzipDir);

        if (tempUnzipDirFile.exists()) {
            FileUtils.safeDeleteFile(tempUnzipDirFile);
        }

        // The entry table is read from its own stream, which the finally block closes even when
        // reading throws.
        FileInputStream is = new FileInputStream(zipFilePath);
        Map<String, ArrayList<ZipHelper.Entry>> unzipStructure;
        try {
            unzipStructure = ZipHelper.readEntries(is);
        } finally {
            StreamUtils.safeClose(is);
        }

        if (unzipStructure == null) {
            throw new IllegalStateException("empty zip:" + zipFilePath);
        }

        is = new FileInputStream(zipFilePath);

        try {
            ZipHelper.unzip(is, tempUnzipDirFile, unzipStructure);
        } finally {
            // 释放资源
            StreamUtils.safeClose(is);
        }

        // 拿第一个文件夹, 进行重命名
        File[] files = tempUnzipDirFile.listFiles();

        // File.listFiles gives null when the temp folder is not a readable directory, for example
        // when nothing was extracted.
        if (files == null) {
            throw new IllegalStateException("unzip file? have not file");
        } else if (files.length != 1) {
            throw new IllegalStateException("zip file have multiple files, count: " + files.length);
        } else {

            File targetFile = null;
            // With exactly one entry, this loop only checks whether that entry is a directory; a
            // single plain file leaves targetFile null and throws below.
            for (File file : files) {
                if (file.isDirectory()) {
                    targetFile = file;
                    break;
                }
            }

            if (targetFile == null) {
                throw new IllegalStateException("res folder can't found!");
            }

            if (!renameFolder(targetFile, unzipPath)) {
                throw new IllegalStateException(String.format("rename to %s failed!", unzipPath));
            }

            // The temp folder is deleted only after the rename has succeeded.
            FileUtils.safeDeleteFileOrDir(tempUnzipDirFile.getAbsolutePath());

        }
        logListMismatch(effectInfo, zipFilePath, unzipPath);
        return unzipPath;
    }

       //检查zip文件与unzip文件的文件夹下的文件list

    private static void logListMismatch(EffectInfo effectInfo, String zipFilePath, String unzipPath) {
        // Any exception from listing is caught and logged at info level, so this check can never
        // fail an unzip that already succeeded.
        try {
            List<String> mZipFileList = ZipFileUtils.listZipEntries(zipFilePath);
            List<String> mUnZipFileList = ZipFileUtils.listFiles(unzipPath);
            if (mZipFileList.size() != mUnZipFileList.size()) {

                for (String zip : mZipFileList){
                    String msg = "zip file is " + zip + " effect id is " + effectInfo.getEffectId();
                }

                for (String unzip : mUnZipFileList){
                    String msg = "unzip file is " + unzip + " effect id is " + effectInfo.getEffectId();
                }
                String msg = "effect unzip error " + effectInfo.getEffectId();
                new Throwable(msg);
            }
        } catch (Exception e) {
            Logger.i("EffectUnzipper", e.getMessage());
        }
    }

    /**
     * Deletes whatever already sits at newName, then moves source there. It returns false, after
     * logging, if either step fails.
     */
    static boolean renameFolder(File source, String newName) {

        if (FileUtils.exists(newName)) {
            if (!FileUtils.safeDeleteFileOrDir(newName)) {
                Logger.e("EffectUnzipper", "remove directory failed, " + newName);
                return false;
            }
        }

        // File.renameTo reports failure by returning false rather than by throwing.
        if (!source.renameTo(new File(newName))) {
            Logger.e("EffectUnzipper", "rename to %s failed!", newName);
            return false;
        }

        return true;
    }
}
