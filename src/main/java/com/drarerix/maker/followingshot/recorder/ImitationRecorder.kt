/*
 * Records camera textures into a video file whose timing follows an ImitationRate. The constructor
 * sizes the output, starts a handler thread and queues START. The encoder is then created on that
 * thread, which blocks on lock until startRecord or stopRecord sets the shared flags. Once
 * started, onFrameAvailable filters frames by interval and draws each kept one through the
 * FrameRenderer with a rescaled timestamp. stopRecord queues STOP then RELEASE, so muxer and
 * encoder are released before the thread's looper quits.
 */
package com.drarerix.maker.followingshot.recorder

import android.graphics.Point
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.lemon.faceu.openglfilter.common.GlConstants
import com.lemon.faceu.openglfilter.gpuimage.filter.ImageFilter
import com.lemon.faceu.openglfilter.gpuimage.util.TextureRotationUtil
import com.lemon.faceu.openglfilter.movie.MediaCodecEncoder
import com.lemon.faceu.openglfilter.movie.MovieMuxer
import com.lemon.faceu.openglfilter.movie.RecoderEventPublisher
import com.lemon.faceu.openglfilter.movie.VideoRecorder
import com.lemon.faceu.openglfilter.render.FrameRenderer
import com.lemon.ltcommon.util.postTask
import com.lm.camerabase.common.Rotation
import com.lm.camerabase.utils.CameraBaseUtils
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.concurrent.Semaphore

/**
 * Encoder setup runs on its own handler thread. It blocks until startRecord or stopRecord is called.
 */
class ImitationRecorder @Throws(IOException::class) constructor(
    private val outputFile: File,
    surfaceWidth: Int,
    surfaceHeight: Int,
    outputWidth: Int,
    outputHeight: Int,
    sizeStrategy: Int,
    rotation: Rotation,
    private val rate: ImitationRate
) : VideoRecorder {

    /**
     * Created on the handler thread in createEncoder and null until START is handled.
     */
    private var encoder: MediaCodecEncoder? = null
    private val mGLCubeBuffer: FloatBuffer
    private val mGLTextureBuffer: FloatBuffer
    private val mGLTextureFlipBuffer: FloatBuffer

    private var mWidth = 0
    private var mHeight = 0

    private val recordType = RecoderEventPublisher.RecordType.VIDEO_MAIN_PAGE

    private val muxer: MovieMuxer

    private var callback: RecordCallback? = null

    /**
     * A java.lang.Object is used because Kotlin's Any has no wait or notifyAll. It guards mStarted
     * and mStopped, which the handler thread waits on in startMuxing.
     */
    private val lock = java.lang.Object()
    private var mStarted = false
    private var mStopped = false

    private val mThread: HandlerThread
    private val handler: RecorderHandler
    private val filter: FrameRenderer

    private val frameRate = 30

    // nanosecond,的帧间隔
    private val frameIntervalNs: Long

    /**
     * -1 means no frame has been kept since startRecord, and outputTimeStamp accumulates scaled
     * elapsed time from 0.
     */
    private var lastFrameTime = -1L
    private var outputTimeStamp = 0L

    init {
        // Strategy 0 records at surface size. Any other value starts from the output size, swapped
        // for 90/270 rotations, then shrinks one side to match the surface aspect ratio. Example:
        // surface 1080x2340, output 720x1280, normal rotation: 2340/1080 ≈ 2.17 > 1280/720 ≈ 1.78,
        // so width becomes (1280*1080/2340).toInt() = 590.
        if (sizeStrategy == 0) {
            this.mWidth = surfaceWidth
            this.mHeight = surfaceHeight
        } else {
            if (rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270) {
                //left or right
                mWidth = outputHeight
                mHeight = outputWidth
            } else {
                //normal or 180
                mWidth = outputWidth
                mHeight = outputHeight
            }

            val ratioSurface = surfaceHeight * 1.0f / surfaceWidth
            val ratioVideoOut = this.mHeight * 1.0f / this.mWidth

            if (ratioSurface > ratioVideoOut) {
                this.mWidth = (mHeight * surfaceWidth * 1.0f / surfaceHeight).toInt()
            } else {
                this.mHeight = (mWidth * surfaceHeight * 1.0f / surfaceWidth).toInt()
            }
        }

        // Caps height at 1280 and then width at 720, each keeping the ratio. For example, a
        // 1080x1920 surface with strategy 0 gets width 1280*1080/1920 = 720 and height 1280, so
        // the width cap then does nothing.
        if (mHeight > 1280) {
            mWidth = (1280 * mWidth * 1.0f / mHeight).toInt()
            mHeight = 1280
        }

        if (mWidth > 720) {
            mHeight = (720 * mHeight * 1.0f / mWidth).toInt()
            mWidth = 720
        }
        // Rounding happens after capping; with 16-alignment the 590x1280 example becomes 576x1280.
        mWidth = SizeAlign.alignToEven(mWidth)
        mHeight = SizeAlign.alignToEven(mHeight)

        if (CameraBaseUtils.alignSizeTo16) {
            mWidth = SizeAlign.alignToMultipleOf16(mWidth)
            mHeight = SizeAlign.alignToMultipleOf16(mHeight)
        }

        // The muxer must exist before the thread starts because createEncoder's error path and
        // startMuxing release or start it.
        muxer = MovieMuxer(outputFile)

        mThread = HandlerThread("imitation_recorder")
        mThread.start()
        val looper = mThread.looper
        handler = RecorderHandler(looper)
        // Queues START right away, so the encoder is built while the caller has not yet started
        // recording.
        handler.start()

        filter = FrameRenderer()
        filter.setSize(mWidth, mHeight)

        // Direct buffers in native byte order, 4 bytes per float, rewound to 0 so drawFrame reads
        // the coordinates from the start.
        mGLCubeBuffer = ByteBuffer.allocateDirect(GlConstants.CUBE.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        mGLCubeBuffer.put(GlConstants.CUBE).position(0)

        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        mGLTextureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION).position(0)

        // Flipped coordinates, chosen in onFrameAvailable when needFlip is true.
        val texturePoint = TextureRotationUtil.getRotation(Rotation.NORMAL, false, true)
        mGLTextureFlipBuffer = ByteBuffer.allocateDirect(texturePoint.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        mGLTextureFlipBuffer.put(texturePoint).position(0)

        // Only SLOW drops frames. 1000/30 ms is about 33.3 ms, divided by 0.5 gives about 66.7 ms. For
        // other rates the interval is 0, so every frame is kept.
        frameIntervalNs = when (rate) {
            ImitationRate.SLOW -> ((1000.0f / frameRate * 1_000_000).toLong() / rate.speed).toLong()
            else -> 0L
        }
    }

    fun setRecordCallback(callback: RecordCallback) {
        this.callback = callback
    }

    override fun getOutputFile(): File = outputFile

    override fun startRecord() {
        // Notifying wakes the handler thread blocked in startMuxing, which then attaches the
        // encoder surface and starts the muxer.
        synchronized(lock) {
            mStarted = true
            lock.notifyAll()
        }

        filter.setRecording(true)
        // After this reset the next frame counts as the first: it is always kept and gets output
        // timestamp 0.
        lastFrameTime = -1L
        outputTimeStamp = 0L
    }

    override fun stopRecord() {
        filter.setRecording(false)
        synchronized(lock) {
            mStopped = true
            lock.notifyAll()
        }
        // A START still queued is dropped so no encoder is made after stopping. STOP and RELEASE
        // are handled in order, so finishRecording runs before the looper quits.
        handler.removeMessages(HandlerMessage.START)
        handler.sendEmptyMessage(HandlerMessage.STOP)
        handler.sendEmptyMessage(HandlerMessage.RELEASE)
    }

    override fun onFrameAvailable(textureId: Int, timeStamp: Long, needFlip: Boolean): Semaphore? {
        // The first frame is always kept, later ones only once frameIntervalNs has passed since
        // the last kept frame. With interval 0 a frame is dropped only if its timestamp is earlier
        // than the last kept one.
        val needOutputFrame: Boolean = if (lastFrameTime != -1L) {
            (timeStamp - lastFrameTime) >= frameIntervalNs
        } else {
            true
        }
        var lastTimeIntervalNs = 0L
        if (lastFrameTime != -1L) {
            lastTimeIntervalNs = timeStamp - lastFrameTime
        }

        // Dropped frames return null and leave lastFrameTime unchanged, so the gap grows until a
        // frame passes.
        if (!needOutputFrame) {
            return null
        }
        // Example with SLOW and frames at 0, 40 and 80 ms: 0 is kept with output 0, 40 is dropped,
        // 80 is kept with output 80 × 0.5 = 40 ms. With FAST and frames 33 ms apart, each is kept
        // and the output advances 66 ms per frame.
        lastFrameTime = timeStamp

        // scale the elapsed time by the playback rate
        outputTimeStamp += ((lastTimeIntervalNs)*rate.speed).toLong()

        return filter.drawFrame(textureId, outputTimeStamp, mGLCubeBuffer, if (needFlip) mGLTextureFlipBuffer else mGLTextureBuffer)
    }

    override fun release() {
    }

    override fun getVideoSize(): Point {
        return Point(mWidth, mHeight)
    }

    override fun setFilter(imageFilter: ImageFilter?) {
        filter.setFilter(imageFilter)
    }

    override fun onOutputSizeChanged(width: Int, height: Int) {
    }

    private fun createEncoder() {
        try {
            // Runs on the handler thread and passes the computed size, 5 × 1024 × 1024 and
            // frameRate to the encoder.
            encoder = MediaCodecEncoder(mWidth, mHeight, 5 * 1024 * 1024, frameRate)

            startMuxing()
        } catch (e: IOException) {
            // On failure the muxer is released and a RuntimeException is thrown on the handler
            // thread.
            muxer.release()

            e.printStackTrace()
            throw RuntimeException("create mediacode failed\n$e")
        }

    }

    private fun startMuxing() {
        synchronized(lock) {
            // Waits once unless a flag is already set. If woken by stop without a start, it
            // releases encoder and muxer and returns without muxing.
            if (!mStarted && !mStopped) {
                try {
                    lock.wait()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
            if (!mStarted) {
                encoder?.release()
                muxer.release()
                return
            }
        }
        // Outside the lock, the encoder's input surface is published and handed to the renderer
        // before the muxer starts.
        RecoderEventPublisher.onSurfaceCreated(encoder?.inputSurface)
        filter.setOutputSurface(encoder?.inputSurface)
        muxer.addEncoder(encoder)
        muxer.start()
    }

    private fun finishRecording() {
        // Returns when recording never started, which includes the case where startMuxing already
        // released everything.
        if (!mStarted) {
            return
        }
        synchronized(lock) {
            mStarted = false
        }
        filter.setRecording(false)

        // The result of muxer.release decides the outcome: true publishes onRecordFinished, false
        // posts onRecordStopped through postTask.
        val normal = muxer.release()
        encoder?.release()

        if (normal) {
            RecoderEventPublisher.onRecordFinished(recordType)
        } else {
            postTask {
                callback?.onRecordStopped()
            }
        }
    }

    inner class RecorderHandler(looper: Looper) : Handler(looper) {

        fun start() {
            sendEmptyMessage(HandlerMessage.START)
        }

        override fun handleMessage(msg: Message?) {
            // RELEASE quits the looper, so messages queued after it are never handled.
            when (msg?.what) {
                HandlerMessage.START -> createEncoder()
                HandlerMessage.STOP -> finishRecording()
                HandlerMessage.RELEASE -> mThread.looper.quit()
                else -> super.handleMessage(msg)
            }
        }
    }

    private object HandlerMessage {
        const val START = 1
        const val STOP = 2
        const val RELEASE = 3
    }
}
