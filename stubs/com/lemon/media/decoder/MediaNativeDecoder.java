// Stand-in for the native media library (com.lemon.media, not served): the decoder. It reads the
// YUV4MPEG2 videos that the stand-in recorders write (MediaNativeRecorder): one video track, no
// audio; each I420 frame is one packet (read from the file when decoded) and decodes to RGBA at
// the output size.
package com.lemon.media.decoder;

import com.lemon.media.data.FrameInfo;
import com.lemon.media.data.PacketInfo;
import com.lemon.media.data.TrackInfo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Decodes a media file through a handle. Results pack a logic error (high 32 bits: 0 ok,
 * 1 end of stream, 18 the decoder needs the next packet, others failures) and an FFmpeg error code
 * (low 32 bits).
 */
public class MediaNativeDecoder {
    public static final int ERROR_END_OF_STREAM = 1;
    public static final int ERROR_OPEN = 2;
    public static final int ERROR_READ = 3;
    public static final int ERROR_SEEK = 4;
    public static final int ERROR_NEED_PACKET = 18;
    /** AVERROR(EIO). */
    private static final int FFMPEG_EIO = -5;

    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Decoder> DECODERS = new ConcurrentHashMap<>();
    private static final Map<Long, Packet> PACKETS = new ConcurrentHashMap<>();

    private static class Packet {
        int frame;
        long pts;
    }

    private static class Decoder {
        RandomAccessFile file;
        int width;
        int height;
        int fpsNum;
        int fpsDen;
        /** Where each frame's I420 data starts in the file. */
        List<Long> frameOffsets = new ArrayList<>();
        int nextFrame;
        int outWidth;
        int outHeight;
        Packet pending;
        boolean flushed;
        byte[] i420;

        long ptsOf(int frame) {
            return frame * 1000000L * fpsDen / fpsNum;
        }
    }

    /** Opens a YUV4MPEG2 file; returns 0 when it cannot be read. */
    public static long createDecoder(String file) {
        try {
            Decoder decoder = new Decoder();
            decoder.file = new RandomAccessFile(file, "r");
            String header = readLine(decoder.file);
            if (header == null || !header.startsWith("YUV4MPEG2 ")) {
                decoder.file.close();
                return 0;
            }
            decoder.fpsNum = 30;
            decoder.fpsDen = 1;
            for (String field : header.split(" ")) {
                if (field.startsWith("W")) {
                    decoder.width = Integer.parseInt(field.substring(1));
                } else if (field.startsWith("H")) {
                    decoder.height = Integer.parseInt(field.substring(1));
                } else if (field.startsWith("F")) {
                    String[] rate = field.substring(1).split(":");
                    decoder.fpsNum = Integer.parseInt(rate[0]);
                    decoder.fpsDen = Integer.parseInt(rate[1]);
                }
            }
            long frameSize = decoder.width * decoder.height * 3L / 2;
            String line;
            while ((line = readLine(decoder.file)) != null && line.startsWith("FRAME")) {
                long offset = decoder.file.getFilePointer();
                if (offset + frameSize > decoder.file.length()) {
                    break;
                }
                decoder.frameOffsets.add(offset);
                decoder.file.seek(offset + frameSize);
            }
            decoder.outWidth = decoder.width;
            decoder.outHeight = decoder.height;
            long handle = NEXT.getAndIncrement();
            DECODERS.put(handle, decoder);
            return handle;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    public static void releaseDecoder(long handle) {
        Decoder decoder = DECODERS.remove(handle);
        if (decoder != null) {
            try {
                decoder.file.close();
            } catch (IOException ignored) {
                // nothing more to read
            }
        }
    }

    public static int getTrackCount(long handle) {
        return 1;
    }

    /** Fills info for the track; the only track, 0, is the video. */
    public static long getTrackInfo(long handle, int trackIndex, TrackInfo info) {
        Decoder decoder = DECODERS.get(handle);
        info.trackIndex = trackIndex;
        info.isVideoType = true;
        info.videoWidth = decoder.width;
        info.videoHeight = decoder.height;
        info.videoRotaion = 0;
        info.videoFrameRate = Math.round((float) decoder.fpsNum / decoder.fpsDen);
        return 0;
    }

    /** Duration in microseconds. */
    public static long getDuration(long handle) {
        Decoder decoder = DECODERS.get(handle);
        return decoder.ptsOf(decoder.frameOffsets.size());
    }

    /** Size of the RGBA frames recieveFrame gives; the video's own size until set. */
    public static synchronized void setOutputSize(long handle, int width, int height) {
        Decoder decoder = DECODERS.get(handle);
        decoder.outWidth = width;
        decoder.outHeight = height;
    }

    /** Moves reading to the last frame at or before position (µs) and drops what was sent. */
    public static synchronized long seek(long handle, long position) {
        Decoder decoder = DECODERS.get(handle);
        if (decoder == null) {
            return result(ERROR_SEEK, FFMPEG_EIO);
        }
        int frame = (int) (Math.max(0, position) * decoder.fpsNum / (1000000L * decoder.fpsDen));
        decoder.nextFrame = Math.min(frame, decoder.frameOffsets.size());
        decoder.pending = null;
        decoder.flushed = false;
        return 0;
    }

    /** Reads the next frame as a packet of track 0; at the end, logic error 1. */
    public static synchronized long getNextPacket(long handle, PacketInfo packet) {
        Decoder decoder = DECODERS.get(handle);
        if (decoder.nextFrame >= decoder.frameOffsets.size()) {
            return result(ERROR_END_OF_STREAM, 0);
        }
        Packet entry = new Packet();
        entry.frame = decoder.nextFrame;
        entry.pts = decoder.ptsOf(decoder.nextFrame);
        decoder.nextFrame++;
        long packetHandle = NEXT.getAndIncrement();
        PACKETS.put(packetHandle, entry);
        packet.packetHandle = packetHandle;
        packet.trackIndex = 0;
        return 0;
    }

    public static void destroyPacket(long handle, PacketInfo packet) {
        PACKETS.remove(packet.packetHandle);
    }

    /** Gives the decoder a packet; a packet handle of 0 flushes it. */
    public static synchronized long sendPacket(long handle, int trackIndex, PacketInfo packet) {
        Decoder decoder = DECODERS.get(handle);
        if (packet.packetHandle == 0) {
            decoder.flushed = true;
        } else {
            decoder.pending = PACKETS.get(packet.packetHandle);
        }
        return 0;
    }

    /**
     * Decodes the packet last sent into frame (RGBA, frame.data reused when large enough); logic
     * error 18 when it has been decoded already, 1 after a flush, 3 when the file cannot be read.
     */
    public static synchronized long recieveFrame(long handle, int trackIndex, FrameInfo frame) {
        Decoder decoder = DECODERS.get(handle);
        Packet packet = decoder.pending;
        if (packet == null) {
            return result(decoder.flushed ? ERROR_END_OF_STREAM : ERROR_NEED_PACKET, 0);
        }
        decoder.pending = null;
        if (decoder.i420 == null) {
            decoder.i420 = new byte[decoder.width * decoder.height * 3 / 2];
        }
        try {
            decoder.file.seek(decoder.frameOffsets.get(packet.frame));
            decoder.file.readFully(decoder.i420);
        } catch (IOException e) {
            return result(ERROR_READ, FFMPEG_EIO);
        }
        int length = decoder.outWidth * decoder.outHeight * 4;
        if (frame.data == null || frame.data.length < length) {
            frame.data = new byte[length];
        }
        toRgba(decoder.i420, decoder.width, decoder.height, frame.data, decoder.outWidth, decoder.outHeight);
        frame.trackIndex = trackIndex;
        frame.len = length;
        frame.pts = packet.pts;
        frame.width = decoder.outWidth;
        frame.height = decoder.outHeight;
        frame.jpeg = false;
        return 0;
    }

    public static int getLogicError(long result) {
        return (int) (result >> 32);
    }

    public static int getFFmpegError(long result) {
        return (int) result;
    }

    private static long result(int logicError, int ffmpegError) {
        return ((long) logicError << 32) | (ffmpegError & 0xffffffffL);
    }

    /** BT.601 limited range I420 to RGBA, scaled to the output size by nearest sample. */
    private static void toRgba(byte[] i420, int width, int height, byte[] rgba, int outWidth, int outHeight) {
        int uOffset = width * height;
        int vOffset = uOffset + uOffset / 4;
        for (int oy = 0; oy < outHeight; oy++) {
            int y = oy * height / outHeight;
            for (int ox = 0; ox < outWidth; ox++) {
                int x = ox * width / outWidth;
                int c = (i420[y * width + x] & 0xff) - 16;
                int chroma = (y / 2) * (width / 2) + x / 2;
                int d = (i420[uOffset + chroma] & 0xff) - 128;
                int e = (i420[vOffset + chroma] & 0xff) - 128;
                int p = (oy * outWidth + ox) * 4;
                rgba[p] = clamp((298 * c + 409 * e + 128) >> 8);
                rgba[p + 1] = clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
                rgba[p + 2] = clamp((298 * c + 516 * d + 128) >> 8);
                rgba[p + 3] = (byte) 0xff;
            }
        }
    }

    private static byte clamp(int value) {
        return (byte) Math.max(0, Math.min(255, value));
    }

    private static String readLine(RandomAccessFile file) throws IOException {
        StringBuilder line = new StringBuilder();
        int b;
        while ((b = file.read()) != -1 && b != '\n') {
            line.append((char) b);
        }
        return b == -1 && line.length() == 0 ? null : line.toString();
    }
}
