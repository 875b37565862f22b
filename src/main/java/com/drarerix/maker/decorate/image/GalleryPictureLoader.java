/*
 * Decodes a gallery JPEG into a pixel frame, passing its EXIF rotation to the decoder. Dimensions
 * come from a bounds-only bitmap decode, which reads the header without decoding pixels, and
 * rotation comes from EXIF; each is read once and cached in fields. loadImage swaps width and
 * height for a 90 or 270 rotation, then halves or refits large sizes before decoding.
 */
package com.drarerix.maker.decorate.image;

import android.graphics.BitmapFactory;

import com.lemon.faceu.sdk.utils.Logger;
import com.lm.camerabase.utils.TJpegUtils;
import com.lm.components.utils.ExifUtils;
import com.lm.components.utils.FileUtils;

import java.nio.ByteBuffer;

public class GalleryPictureLoader {
    String filePath;
    /**
     * -100 marks "not read yet", since 0 is a real rotation value.
     */
    int rotationCache = -100;
    int imageHeight;
    int imageWidth;
    public GalleryPictureLoader(String filePath) {
        this.filePath = filePath;
    }

    public FrameProvider.Frame loadImage(int width) {
        byte[] buffer = FileUtils.readBytes(filePath);
        int type = ImageFormatDetector.detectFormat(buffer);

        // Only JPEG is decoded; PNG or unknown content returns null.
        if(type != ImageFormatDetector.JPEG) {
            Logger.e("GalleryPictureImageLoader", "not support format = " + type);
            return null;
        }

        int h = getImageHeight();
        int w = getImageWidth();
        int rotation = getRotation();

        FrameProvider.Frame frame = new FrameProvider.Frame();

        if(rotation == 90 || rotation == 270) {
            frame.width = h;
            frame.height = w;
        } else {
            frame.width = w;
            frame.height = h;
        }

        // Taken before any halving so that the fallback below keeps the aspect ratio.
        float ratio = (float)frame.height / frame.width;

        // 4000x6000 halves to 2000x3000 and passes. 8000x6000 halves to 4000x3000, which still
        // exceeds 3000, so the fallback with width 1080 gives 1080x810.
        if(Math.max(frame.width, frame.height) > 3000) {
            frame.width = frame.width / 2;
            frame.height = frame.height / 2;
        }

        if(Math.max(frame.width, frame.height) > 3000) {
            Logger.e("GalleryPictureImageLoader", "not support w = %d and h = %d", w, h);
            frame.width = width;
            frame.height = (int)(width * ratio);
        }

        ByteBuffer data = ByteBuffer.allocate(frame.width * frame.height * 4);
        TJpegUtils.decodeToAbgr(buffer, data.array(), rotation, frame.width, frame.height);
        frame.data = data;
        frame.rotation = getRotation();
        return frame;
    }

    public int getRotation() {
        if(rotationCache == -100) {
            rotationCache = ExifUtils.readRotation(filePath);
        }
        return rotationCache;
    }

    public int getImageHeight() {
        // Both getters fill both fields from a single decode.
        if(imageHeight == 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;
        }
        return imageHeight;
    }

    public int getImageWidth() {
        if(imageWidth == 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;
        }
        return imageWidth;
    }
}
