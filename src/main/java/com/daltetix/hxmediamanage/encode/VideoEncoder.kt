/*
 * Encodes frames drawn with GL into an MP4 through a MediaCodec input surface and a MediaMuxer.
 * init wires the codec's input surface to an EGL window surface and prepares the render. Each
 * encodeFrame first pulls finished output into the muxer, then draws, timestamps and swaps the
 * next frame into the codec. codec, muxer, trackIndex and muxerStarted are the state shared
 * between init, the drain loop and release.
 */
package com.daltetix.hxmediamanage.encode

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.opengl.EGLContext
import android.view.Surface
import com.daltetix.hxmediamanage.egl.EGLHelper
import com.daltetix.hxmediamanage.render.BaseEncodeRender
import com.daltetix.hxmediamanage.render.FadeEncoderRender

/**
 * Encodes frames drawn with GL into an H.264 MP4 (video track only). The encoder's input surface
 * gets its own EGL context, shared with the caller's so the caller's textures can be drawn.
 * Call order: the setters, init, encodeFrame per frame, encodeFrame(0, 0, 0f, 0) to end the
 * stream, then release; all on the thread that called init.
 */
class VideoEncoder private constructor(
    private val bitRate: Int,
    private val frameRate: Int,
    private val iFrameInterval: Int
) {
    private var width = 0
    private var height = 0
    private var outputPath: String? = null
    private var shareContext: EGLContext? = null
    /**
     * Used unless replaced before init; init calls its onCreate and onSizeChanged once the context
     * is current.
     */
    private var encodeRender: BaseEncodeRender = FadeEncoderRender()

    private var codec: MediaCodec? = null
    private var inputSurface: Surface? = null
    private var muxer: MediaMuxer? = null
    private var eglHelper: EGLHelper? = null
    private var trackIndex = -1
    private var muxerStarted = false
    private val bufferInfo = MediaCodec.BufferInfo()

    fun setEncodeSize(width: Int, height: Int) {
        // H.264 encoders want even sizes.
        this.width = width and 1.inv()
        // Clearing bit 0 rounds an odd value down by one: 721 gives 720, and 720 stays 720.
        this.height = height and 1.inv()
    }

    fun setOutputPath(path: String) {
        outputPath = path
    }

    fun setShareContext(context: EGLContext?) {
        shareContext = context
    }

    fun setEncodeRender(render: BaseEncodeRender) {
        encodeRender = render
    }

    /**
     * The input surface must be created after configure and before start. The EGL window surface
     * needs that surface, and the render needs a current context, which fixes the order below.
     */
    fun init() {
        val format = MediaFormat.createVideoFormat(MIME_TYPE, width, height)
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval)
        val mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE)
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        val surface = mediaCodec.createInputSurface()
        mediaCodec.start()
        codec = mediaCodec
        inputSurface = surface
        // Throws if setOutputPath was not called. The muxer is not started here because addTrack
        // needs the encoder's output format first.
        muxer = MediaMuxer(outputPath!!, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        trackIndex = -1
        muxerStarted = false

        val helper = EGLHelper()
        helper.init(shareContext, surface)
        helper.bind()
        eglHelper = helper
        encodeRender.onCreate()
        encodeRender.onSizeChanged(width, height)
    }

    /**
     * Draws one frame blending texture1 over texture0 by offset and stamps it timeNs nanoseconds
     * into the video. Both textures 0 end the stream and write out what the encoder still holds.
     */
    fun encodeFrame(texture0: Int, texture1: Int, offset: Float, timeNs: Long) {
        if (texture0 == 0 && texture1 == 0) {
            drainEncoder(true)
            return
        }
        // Emptying ready output before each new frame keeps the codec from stalling on full output
        // buffers.
        drainEncoder(false)
        val helper = eglHelper!!
        encodeRender.onDraw(texture0, texture1, offset)
        helper.setPresentationTime(timeNs)
        // Submits the drawn frame to the codec with the time set just before; the result is
        // ignored.
        helper.swapBuffers()
    }

    /**
     * Without endOfStream it stops at the first empty poll after waiting up to 10 ms. With it, it
     * keeps polling until a buffer flagged END_OF_STREAM comes out. Other status codes just loop
     * again.
     */
    private fun drainEncoder(endOfStream: Boolean) {
        // Before init or after release this is a no-op.
        val mediaCodec = codec ?: return
        if (endOfStream) {
            mediaCodec.signalEndOfInputStream()
        }
        while (true) {
            val index = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US)
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) break
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // A muxer cannot take a new track once started.
                if (muxerStarted) throw IllegalStateException("format changed twice")
                trackIndex = muxer!!.addTrack(mediaCodec.outputFormat)
                muxer!!.start()
                muxerStarted = true
            } else if (index >= 0) {
                val data = mediaCodec.getOutputBuffer(index)
                if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                    // The track format given to addTrack already carries it.
                    bufferInfo.size = 0
                }
                // Data arriving before the format change is dropped, since no track exists yet.
                if (bufferInfo.size != 0 && muxerStarted && data != null) {
                    // Frames the sample: offset 0 and size 4096 give position 0 and limit 4096.
                    data.position(bufferInfo.offset)
                    data.limit(bufferInfo.offset + bufferInfo.size)
                    muxer!!.writeSampleData(trackIndex, data, bufferInfo)
                }
                // Every buffer goes back to the codec, written or not.
                mediaCodec.releaseOutputBuffer(index, false)
                if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                    break
                }
            }
        }
    }

    fun release() {
        encodeRender.onRelease()
        codec?.let {
            it.stop()
            it.release()
        }
        codec = null
        eglHelper?.release()
        eglHelper = null
        inputSurface?.release()
        inputSurface = null
        muxer?.let {
            // Stopping a muxer that never started throws, so it is only released.
            if (muxerStarted) it.stop()
            it.release()
        }
        muxer = null
        muxerStarted = false
    }

    class Builder {
        /**
         * 1,008,000 bits per second, 25 frames per second, and a key frame every second.
         */
        private var bitRate = 1_008_000
        private var frameRate = 25
        private var iFrameInterval = 1

        fun setBitRate(bitRate: Int): Builder {
            this.bitRate = bitRate
            return this
        }

        fun setFrameRate(frameRate: Int): Builder {
            this.frameRate = frameRate
            return this
        }

        fun setFrameInterval(iFrameInterval: Int): Builder {
            this.iFrameInterval = iFrameInterval
            return this
        }

        fun build(): VideoEncoder = VideoEncoder(bitRate, frameRate, iFrameInterval)
    }

    companion object {
        private const val MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC
        private const val TIMEOUT_US = 10_000L
    }
}
