/*
 * Decodes the audio and video of a media file through a native decoder with three threads: a
 * reader pulls packets and files them into one queue per track, and one decode thread per track
 * sends its packets to the decoder and appends the frames it receives to the per-track frame
 * lists. The packet queues and the reader's cancel flag are guarded by a ReentrantLock whose
 * conditions carry back-pressure and packet arrival. Frame lists, end flags and byte counts are
 * guarded by the frameLock monitor. The end of stream travels as a packet with handle 0 from the
 * reader to each decode thread, which then marks its track ended. seek stops every thread, drops
 * queued frames and packets, moves the native decoder and restarts decoding if the reader was
 * running.
 */
package com.drarerix.maker.common.ffmpeg;

import com.lemon.media.data.FrameInfo;
import com.lemon.media.data.PacketInfo;
import com.lemon.media.data.TrackInfo;
import com.lemon.media.decoder.MediaNativeDecoder;
import com.drarerix.maker.common.media.NoConcernedTrackException;
import com.drarerix.maker.common.utlis.BufferPool;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FFmpegFrameDecoder extends FFmpegBaseDecoder {
    /**
     * Set under frameLock in onDecodeFinished and combined there into decodeFinished;
     * startDecoding clears them.
     */
    private boolean audioEnded, videoEnded;
    /**
     * Packets read but not yet sent to the decoder, guarded by lock; a packet whose handle is 0 is
     * the end-of-stream marker.
     */
    private List<PacketInfo> audioPackets;
    private List<PacketInfo> videoPackets;
    /**
     * Largest frame length received so far, used to size pooled buffers, so frames received while
     * it is still 0 get no pooled buffer.
     */
    private long maxFrameLength;
    /**
     * Chosen in init from the concerned tracks; null when no track of that kind exists, and the
     * index helpers then return -1.
     */
    private TrackInfo audioTrack;
    private TrackInfo videoTrack;

    /**
     * The three conditions belong to this lock: queueNotFull wakes the reader after a packet is
     * taken, and each PacketAvailable condition wakes the decode thread of its track.
     */
    private final Lock lock;
    private final Condition queueNotFull;
    private final Condition audioPacketAvailable;
    private final Condition videoPacketAvailable;


    private FrameReadThread readThread;
    private TrackDecodeThread videoDecodeThread;
    private TrackDecodeThread audioDecodeThread;


    public FFmpegFrameDecoder(String fileURL, int bufferDurationUs, int bufferBytes) {
        super(fileURL, bufferDurationUs, bufferBytes);
        audioPackets = new LinkedList<>();
        videoPackets = new LinkedList<>();
        maxFrameLength = 0;

        audioTrack = null;
        videoTrack = null;

        lock = new ReentrantLock();
        queueNotFull = lock.newCondition();
        audioPacketAvailable = lock.newCondition();
        videoPacketAvailable = lock.newCondition();

        readThread = null;
        videoDecodeThread = null;
        audioDecodeThread = null;
    }


    private int getAudioTrackIndex() {
        return audioTrack == null ? -1 : audioTrack.trackIndex;
    }

    private int getVideoTrackIndex() {
        return videoTrack == null ? -1 : videoTrack.trackIndex;
    }


    @Override
    public synchronized void init() {
        super.init();
        readThread = null;
        videoDecodeThread = null;
        audioDecodeThread = null;

        videoPackets.clear();
        audioPackets.clear();
        bufferPool = new BufferPool(8);

        int[] concernedTracks = getConcernedTracks();
        for (int i = 0; i < concernedTracks.length; ++i) {
            if (videoTrack != null && audioTrack != null) {
                break;
            }

            TrackInfo track = getTrackInfo(concernedTracks[i]);
            if (track.isVideoType) {
                videoTrack = track;
            } else {
                audioTrack = track;
            }
        }
    }

    @Override
    public synchronized void startDecoding() {

        // Stopping first means a second call joins the previous threads before new ones are
        // created.
        stopDecoding();

        boolean has_concerned_track = true;
        synchronized (frameLock) {
            // Whether decoding may start is judged from trackIndexes, not from the tracks chosen
            // in init.
            has_concerned_track = trackIndexes != null && trackIndexes.length > 0;
            decodeFinished = false;
            audioEnded = false;
            videoEnded = false;
            decodeError = null;
        }
        if (!has_concerned_track) {
            throw new NoConcernedTrackException(filePath);
        }

        readThread = new FrameReadThread();

        // Both decode threads start even when a track is absent; the one given -1 then waits on a
        // queue that never fills until it is cancelled.
        videoDecodeThread = new TrackDecodeThread(getVideoTrackIndex());
        videoDecodeThread.start();
        audioDecodeThread = new TrackDecodeThread(getAudioTrackIndex());
        audioDecodeThread.start();
        readThread.start();
    }

    @Override
    public void stopDecoding() {

        synchronized (this) {

            // The reader is cancelled and joined first so that no new packets are queued while the
            // decode threads are being cancelled and joined.
            FrameReadThread readThread = this.readThread;

            // Clearing the field here is what later makes seek see the reader as stopped.
            this.readThread = null;

            if (readThread != null) {
                readThread.cancel();
            }

            if (readThread != null) {
                try {
                    readThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (audioDecodeThread != null) {
                audioDecodeThread.cancel();
                try {
                    audioDecodeThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                audioDecodeThread = null;
            }

            if (videoDecodeThread != null) {
                videoDecodeThread.cancel();
                if (videoDecodeThread != null) {
                    try {
                        videoDecodeThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                videoDecodeThread = null;

            }
        }
    }

    /**
     * True once the track's list holds 3 frames; because a decode thread waits while this holds
     * and only then adds, each list holds at most 3 frames, and a track with no list yet counts as
     * not full.
     */
    private boolean hasEnoughFrames(int trackIndex) {
        int videoTrackIndex = getVideoTrackIndex();
        List<FrameInfo> list = frameLists.get(trackIndex);
        if (list != null) {
            return list.size() >= 3;
        }
        return false;
    }

    /**
     * Full only when the queue of every present track holds more than 25 packets; one long queue
     * alone does not block the reader while the other track is present.
     */
    private boolean isQueueFull() {
        boolean isFull = false;
        // The reader already holds lock when it calls this; the lock is reentrant, so taking it
        // again does not block.
        lock.lock();
        isFull = (audioTrack == null || audioPackets.size() > 25)
                && (videoTrack == null || videoPackets.size() > 25);
        lock.unlock();
        return isFull;
    }
    /**
     * Any index other than the video track's counts as audio. With both tracks present, the video
     * ending first sets decodeFinished to false, and the audio ending later sets it to true.
     */
    private void onDecodeFinished(int trackIndex) {
        synchronized (frameLock) {
            int videoTrackIndex = getVideoTrackIndex();
            if (trackIndex == videoTrackIndex) {
                videoEnded = true;
            } else {
                audioEnded = true;
            }


            if (audioTrack != null && videoTrack != null) {
                decodeFinished = videoEnded && audioEnded;
            } else if (audioTrack != null) {
                decodeFinished = audioEnded;
            } else {
                decodeFinished = videoEnded;
            }

            // Wakes every frameLock waiter, including decode threads blocked on a full frame list.
            frameLock.notifyAll();
        }
    }


    @Override
    public synchronized void seek(long seekPosition) throws FFmpegFrameLoadException {

        // Read before stopDecoding clears readThread, so decoding restarts only if the reader was
        // running and not cancelled.
        boolean pause = readThread != null && !readThread.isCanceled();

        stopDecoding();

        // Frames decoded before the seek are dropped and the byte count restarts at 0.
        synchronized (frameLock) {
            frameLists.clear();
            bufferedBytes = 0;
        }

        lock.lock();
        // Only real packets own native memory; end markers with handle 0 are skipped.
        for (PacketInfo packet : videoPackets) {
            if (packet.packetHandle != 0) {
                MediaNativeDecoder.destroyPacket(nativeHandle, packet);
            }
        }
        for (PacketInfo packet : audioPackets) {
            if (packet.packetHandle != 0) {
                MediaNativeDecoder.destroyPacket(nativeHandle, packet);
            }
        }
        videoPackets.clear();
        audioPackets.clear();
        lock.unlock();
        // All threads have been joined by now, so none of them uses nativeHandle during the seek;
        // if the seek fails, the exception leaves decoding stopped.
        long nativeError = MediaNativeDecoder.seek(nativeHandle, seekPosition);
        if (nativeError != 0L) {
            throw new FFmpegFrameLoadException(nativeError, "failed to seek to pos:" + seekPosition);
        }

        if (pause) {
            startDecoding();
        }
    }

    /**
     * Fills a new PacketInfo from the native reader; logic errors other than 0 and 1 are thrown
     * together with the native FFmpeg error code.
     */
    private PacketInfo readNextPacket() throws FFmpegFrameLoadException {
        PacketInfo packet = new PacketInfo();

        long nextResult = MediaNativeDecoder.getNextPacket(nativeHandle, packet);
        int logicError = MediaNativeDecoder.getLogicError(nextResult);
        if (logicError == 1) {
            // end of stream: an empty packet is handed on
            packet.packetHandle = 0;
        } else if (logicError != 0) {
            throw new FFmpegFrameLoadException(logicError, MediaNativeDecoder.getFFmpegError(nextResult), "failed to get next frame!");
        }

        return packet;
    }

    /**
     * Runs one track through the decoder. packetPending true means the next step receives frames,
     * and false means it fetches a new packet. sentEof is set once the end marker has been sent,
     * which ends the outer loop after the decoder is drained.
     */
    private class TrackDecodeThread extends Thread {
        private AtomicBoolean mCanceled = new AtomicBoolean(false);
        private boolean sentEof = false;
        private int trackIndex;
        private boolean packetPending = false;

        public TrackDecodeThread(int index) {
            if (getVideoTrackIndex() == index) {
                setName("ffmpeg_video_decode");
            } else {
                setName("ffmpeg_audio_decode");
            }
            trackIndex = index;
        }

        @Override
        public void run() {

            // Each pass of the inner loop either receives one frame or fetches and sends one
            // packet; the inner loop ends on a receive error, on cancel, or once the end marker
            // has been drained.
            while (!isCanceled() && !sentEof) {
                PacketInfo packetInfo = null;
                while (true) {
                    FrameInfo frame = new FrameInfo();
                    byte[] buffer = null;
                    // The pool hands out buffers sized to the largest frame seen so far; without
                    // one, frame.data is left as the native call sets it.
                    if (maxFrameLength != 0) {
                        buffer = bufferPool.obtain((int) maxFrameLength);
                    }


                    if (buffer != null) {
                        frame.data = buffer;
                    }

                    long result;
                    if (packetPending) {
                        result = MediaNativeDecoder.getLogicError(MediaNativeDecoder.recieveFrame(nativeHandle, trackIndex, frame));

                        // A frame is ready. It is received before the wait for room, so one
                        // decoded frame can be held outside the list while the thread waits.
                        if (result == 0L) {
                            synchronized (frameLock) {
                                // Wakes any thread waiting on frameLock for new frames before this
                                // thread may block on a full list.
                                frameLock.notifyAll();
                                while (hasEnoughFrames(trackIndex) && !isCanceled()) {
                                    try {
                                        frameLock.wait();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (frame.len > maxFrameLength) {
                                    maxFrameLength = frame.len;
                                }

                                List<FrameInfo> track = frameLists.get(frame.trackIndex);
                                if (track == null) {
                                    track = new LinkedList<>();
                                    frameLists.append(frame.trackIndex, track);
                                }
                                // bufferedBytes counts the lengths of all frames appended since
                                // the last seek.
                                bufferedBytes += frame.len;
                                track.add(frame);
                            }
                            // The decoder may yield more frames from the same packet, so the
                            // thread keeps receiving.
                            packetPending = true;
                        } else {
                            // The frame was not used, so its buffer goes back to the pool. On code
                            // 18 the next packet is fetched; any other code ends the inner loop.
                            packetPending = false;
                            bufferPool.recycle(buffer);

                        }

                    } else {
                        // 18: the decoder needs the next packet
                        result = 18L;
                    }


                    if (result == 18L) {
                        // The previous packet is fully consumed once the decoder asks for more
                        // input, so it is freed here; this thread owns a packet from the moment it
                        // leaves the queue until this point.
                        if (packetInfo != null && packetInfo.packetHandle != 0) {
                            MediaNativeDecoder.destroyPacket(nativeHandle, packetInfo);
                        }
                        if (sentEof) {
                            break;
                        }
                        boolean ok = true;

                        lock.lock();
                        if (trackIndex == getVideoTrackIndex()) {
                            while (videoPackets.size() == 0 && !isCanceled()) {
                                try {
                                    videoPacketAvailable.await();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (videoPackets.size() > 0) {
                                packetInfo = videoPackets.get(0);
                                videoPackets.remove(0);
                            } else {
                                ok = false;
                            }
                        } else {
                            while (audioPackets.size() == 0 && !isCanceled()) {
                                try {
                                    audioPacketAvailable.await();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (audioPackets.size() > 0) {
                                packetInfo = audioPackets.get(0);
                                audioPackets.remove(0);
                            } else {
                                ok = false;
                            }
                        }
                        // Taking a packet makes room in the queue, so the reader is woken if it is
                        // blocked on a full queue.
                        if (ok) {
                            queueNotFull.signalAll();
                        }
                        lock.unlock();

                        // When cancelled, a packet that was just taken is freed and the thread
                        // exits without reporting the track finished.
                        if (!ok || isCanceled()) {
                            if (ok && packetInfo.packetHandle != 0) {
                                MediaNativeDecoder.destroyPacket(nativeHandle, packetInfo);
                            }
                            break;
                        }


                        // A handle of 0 is the end-of-stream marker. Sending it flushes the
                        // decoder; the remaining frames are received, then the thread ends and
                        // reports the track finished.
                        if (packetInfo.packetHandle == 0) {
                            MediaNativeDecoder.sendPacket(nativeHandle, packetInfo.trackIndex, packetInfo);
                            sentEof = true;
                            packetPending = true;
                            continue;
                        }

                        // The next pass of the loop receives the frames of the packet just sent.
                        packetPending = true;
                        MediaNativeDecoder.sendPacket(nativeHandle, packetInfo.trackIndex, packetInfo);
                    } else if (result != 0L) {
                        if (packetInfo != null && packetInfo.packetHandle != 0) {
                            MediaNativeDecoder.destroyPacket(nativeHandle, packetInfo);
                        }
                        break;
                    }
                }
            }

            // Only a thread that sent the end marker reports its track finished; cancelled threads
            // do not.
            if (sentEof) {
                onDecodeFinished(trackIndex);
            }
        }

        /**
         * Sets the flag, then wakes both kinds of wait, the frameLock wait for room and this
         * track's packet condition, so a blocked thread rechecks isCanceled and leaves.
         */
        public void cancel() {
            if (trackIndex == getVideoTrackIndex()) {
                mCanceled.set(true);
            } else {
                mCanceled.set(true);
            }
            synchronized (frameLock) {
                frameLock.notifyAll();
            }
            lock.lock();

            if (trackIndex == getVideoTrackIndex()) {
                videoPacketAvailable.signalAll();
            } else {
                audioPacketAvailable.signalAll();
            }
            lock.unlock();
        }

        public boolean isCanceled() {
            return mCanceled.get();
        }
    }

    /**
     * Reads packets until it is cancelled, reaches the end of the stream, or hits a read error;
     * mCanceled is a plain field read and written only under lock.
     */
    private class FrameReadThread extends Thread {
        private boolean mCanceled = false;

        public FrameReadThread() {
            super("ffmpeg_frame_read");
        }

        @Override
        public void run() {

            FFmpegFrameLoadException exception = null;
            while (!isCanceled()) {
                PacketInfo packet = null;
                try {
                    packet = readNextPacket();
                } catch (FFmpegFrameLoadException e) {
                    exception = e;
                    break;
                }

                boolean trackIsInQueue = false;
                // Packets of tracks outside trackIndexes are freed and skipped. The end marker
                // always passes, because its handle is 0.
                int[] concernedTracks = trackIndexes;
                for (int i = 0; i < concernedTracks.length; ++i) {
                    if (concernedTracks[i] == packet.trackIndex) {
                        trackIsInQueue = true;
                        break;
                    }
                }


                if (!trackIsInQueue && packet.packetHandle != 0) {
                    if (packet != null && packet.packetHandle != 0) {
                        MediaNativeDecoder.destroyPacket(nativeHandle, packet);
                    }
                    continue;
                }


                // lock stays held while the packet is queued and during the back-pressure wait;
                // await releases lock while waiting.
                lock.lock();
                if (packet.packetHandle != 0) {
                    if (getAudioTrackIndex() == packet.trackIndex) {
                        audioPackets.add(packet);
                        audioPacketAvailable.signalAll();
                    } else if (getVideoTrackIndex() == packet.trackIndex) {
                        videoPackets.add(packet);
                        videoPacketAvailable.signalAll();
                    } else {
                        // A concerned track that was chosen as neither audio nor video has its
                        // packets freed here.
                        MediaNativeDecoder.destroyPacket(nativeHandle, packet);
                    }
                    // After each packet the reader blocks while every present queue holds more
                    // than 25 packets: with both tracks present, 26 audio and 26 video packets
                    // block it; with video absent, 26 audio packets alone do.
                    while (isQueueFull() && !isCanceled()) {
                        try {
                            queueNotFull.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    lock.unlock();
                } else {
                    // end of stream: queue an empty packet for every track and stop reading
                    if (audioTrack != null) {
                        PacketInfo empty = new PacketInfo();
                        empty.trackIndex = getAudioTrackIndex();
                        empty.packetHandle = 0;
                        audioPackets.add(empty);
                        audioPacketAvailable.signalAll();
                    }

                    if (videoTrack != null) {
                        PacketInfo empty = new PacketInfo();
                        empty.trackIndex = getVideoTrackIndex();
                        empty.packetHandle = 0;
                        videoPackets.add(empty);
                        videoPacketAvailable.signalAll();
                    }
                    lock.unlock();
                    break;
                }
            }

            // On a read error the reader reports it, then cancels and joins both decode threads,
            // so none keeps waiting for packets that will never arrive. Clearing the fields keeps
            // stopDecoding from joining those threads again.
            if (exception != null) {
                reportError(exception);
                if (audioDecodeThread != null) {
                    audioDecodeThread.cancel();
                    try {
                        audioDecodeThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    audioDecodeThread = null;
                }
                if (videoDecodeThread != null) {
                    videoDecodeThread.cancel();
                    if (videoDecodeThread != null) {
                        try {
                            videoDecodeThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    videoDecodeThread = null;

                }
            }
        }

        /**
         * Signals queueNotFull so that a reader blocked on back-pressure wakes up and sees the
         * flag.
         */
        public void cancel() {
            lock.lock();
            mCanceled = true;
            queueNotFull.signalAll();
            lock.unlock();
        }

        public boolean isCanceled() {
            lock.lock();
            boolean isCanceled = mCanceled;
            lock.unlock();

            return isCanceled;
        }
    }

}
