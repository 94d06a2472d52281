/*
 * Turns a JSON request of base64 images plus an audio source into an MP4 file. The images are
 * drawn as a slideshow with transitions through an EGL-backed video encoder into a temporary video
 * file, and Muxer then combines that file with the audio into the destination path. generateMP4
 * does this work on a background thread. It gets the audio either by decoding base64 content or by
 * downloading a URL, then runs generateMp4 and Muxer in that order, reporting through
 * sendProgress, sendError and sendSuccess, which post to a main-looper Handler that calls the
 * caller's Mp4CreateCallback. Instances come from Builder, whose build derives the frame counts
 * (initMediaParams) and the working paths (initPath) that every stage shares.
 */
package com.daltetix.hxmediamanage

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import com.daltetix.hxmediamanage.bean.DataBean
import com.daltetix.hxmediamanage.egl.EGLHelper
import com.daltetix.hxmediamanage.encode.Muxer
import com.daltetix.hxmediamanage.encode.VideoEncoder
import com.daltetix.hxmediamanage.render.BaseEncodeRender
import com.daltetix.hxmediamanage.render.FadeEncoderRender
import com.daltetix.hxmediamanage.utils.BitmapUtil
import com.daltetix.hxmediamanage.utils.DownLoaderUtil
import com.daltetix.hxmediamanage.utils.GLUtil
import java.io.File
import java.io.FileOutputStream
import kotlin.concurrent.thread

/**
 * mp4生成工具
 */
class Mp4Creator private constructor(private val mContext: Context) {
        private var mWidth = DEFAULT_WIDTH
        private var mHeight = DEFAULT_HEIGHT
        /**
         * Slideshow rate: together with mDuration and mTransitionDuration it sets how many frames
         * each image gets and how far apart their timestamps are; it is separate from frameRate,
         * which is only handed to the encoder.
         */
        private var mFrameRate = DEFAULT_FRAMERATE
        private var mDuration = DEFAULT_DURATION
        private var mTransitionDuration = DEFAULT_TRANSITATION_DURATION
        /**
         * Defaults to the single FadeEncoderRender held in the companion object, so creators that
         * never call setBaseEncodeRender share one render instance.
         */
        private var baseEncodeRender: BaseEncodeRender = DEFAULT_ENCODE_RENDER
        /**
         * Frame rate given to VideoEncoder.Builder; it does not affect how many frames are
         * produced or their timestamps.
         */
        private var frameRate = DEFAULT_FRAME_RATE
        private var bitRate = DEFAULT_BIT_RATE
        private var iFrameInterval = DEFAULT_I_FRAME_INTERVAL
        private var mp4CreateCallback: Mp4CreateCallback? = null
        /**
         * Set per run. It is true when the audio came as base64, and it picks the progress split:
         * halves (encode/mux) instead of thirds (download/encode/mux).
         */
        private var noNeedDownAudio: Boolean = false

        /**
         * frameNum, transitFrameNum and num_second are derived once in initMediaParams and stay
         * fixed for the life of the instance.
         */
        private var frameNum: Int = 0
        private var transitFrameNum: Int = 0
        private var num_second: Long = 0
        /**
         * Last progress value posted. Because it starts at 0 and is never reset, a first report of
         * 0 is never sent, and a new run that repeats the previous run's last value is dropped
         * too.
         */
        private var lastProgress = 0
        /**
         * Root of the working directory that holds the temporary audio and video files; release
         * deletes this whole tree.
         */
        private var filePath: String? = null
        private var audioPath: String? = null
        private var audionPath2: String? = null
        private var videoPath: String? = null

        /**
         * Final muxed output path. build rejects an empty one.
         */
        private var dstFilePath: String? = null

        /**
         * Bound to the main looper, so every Mp4CreateCallback method runs on the main thread even
         * though the work runs on a background thread.
         */
        private val handler = object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                        super.handleMessage(msg)
                        when (msg.what) {
                                RESULT -> {
                                        val destPath = msg.obj as String
                                        mp4CreateCallback?.onSuccess(destPath)
                                }
                                PROGRESS -> {
                                        val progress = msg.arg1
                                        mp4CreateCallback?.onProgress(progress)
                                }
                                ERROR -> {
                                        val data = msg.data
                                        // The keys match the ones sendError puts into the Bundle.
                                        val errorCode = data.get("errorCode") as String
                                        val message = data.get("message") as String
                                        mp4CreateCallback?.onError(errorCode, message)
                                }
                        }
                }
        }

        private fun initMediaParams() {
                // With the defaults, 12 fps × 2.5 s gives 30 frames per image, and 12 × 0.5 s
                // gives 6 frames on each side of a transition; toInt truncates fractions.
                frameNum = (mFrameRate * mDuration).toInt()
                transitFrameNum = (mFrameRate * mTransitionDuration).toInt()
                // Nanoseconds between frame timestamps: 1e9 / 12 ≈ 83,333,333 ns with the default
                // rate.
                num_second = (SENCOND_TIME / mFrameRate).toLong()
        }

        /**
         * 发送错误消息
         */
        fun sendError(errorCode: String, errorMessage: String) {
                // The working directory is deleted before the message is posted, so by the time
                // onError runs the temporary audio and video files are already gone.
                release()
                val msg = Message.obtain()
                msg.what = ERROR
                val bundle = Bundle()
                bundle.putString("errorCode", errorCode)
                bundle.putString("message", errorMessage)
                msg.data = bundle
                handler.sendMessage(msg)
        }

        fun sendProgress(progress: Int) {
                // Skips duplicate values so that the per-chunk download and mux callbacks do not
                // flood the main thread with identical progress.
                if (progress == lastProgress) {
                        return
                }
                lastProgress = progress
                val msg = Message.obtain()
                msg.what = PROGRESS
                msg.arg1 = progress
                handler.sendMessage(msg)
        }

        fun sendSuccess(videoDestPath: String?) {
                // Deletes the working directory. The returned path survives only if dstFilePath
                // lies outside that directory.
                release()
                val msg = Message.obtain()
                msg.what = RESULT
                msg.obj = videoDestPath
                handler.sendMessage(msg)
        }

        /**
         * 发布API
         * @param jsonData 输入的json参数
         */
        fun generateMP4(jsonData: String, mp4CreateCallback: Mp4CreateCallback?) {
                this.mp4CreateCallback = mp4CreateCallback
                // Parsing, decoding, GL encoding and muxing all happen on this new thread; the
                // caller returns at once and learns the outcome only through the callback.
                thread {
                        val fromJson = Gson().fromJson<DataBean>(jsonData, DataBean::class.java)
                        // Called again on every run because a previous sendSuccess or sendError
                        // has deleted the working directory.
                        initPath()
                        // An error is raised only when both audio fields are empty; when both are
                        // set, base64 content wins and the URL is ignored.
                        if (fromJson.audio.url.isNullOrEmpty() && fromJson.audio.content.isNullOrEmpty()) {
                                // 语音为空
                                sendError("-0x000001", "voice is empty")
                                return@thread
                        }
                        // 下载音频文件
                        noNeedDownAudio = false
                        if (!fromJson.audio.content.isNullOrEmpty()) {
                                // 如果是base64 不用再下载
                                noNeedDownAudio = true
                                try {
                                        decoderBase64File(fromJson.audio.content, audioPath!!)
                                } catch (e: Exception) {
                                        sendError("-0x000004", e.toString())
                                        return@thread
                                }
                                // Drops the possibly large base64 string once it has been written
                                // to audioPath.
                                fromJson.audio.content = ""
                                // 生成MP4视频文件
                                if (generateMp4(fromJson.image)) {
                                        Muxer.muxVideoAndAudio(videoPath!!, audioPath!!, dstFilePath!!, object : Muxer.MuxerCallback {
                                                override fun onSuccess(destPath: String) {
                                                        // 返回结果的路径[dstfile]
                                                        sendSuccess(destPath)
                                                }

                                                override fun onProgress(precent: Int) {
                                                        // Maps mux progress 0–100 onto 50–100, following
                                                        // encoding's 0–50; for example, mux at 40 reports
                                                        // 70.
                                                        sendProgress(50 + precent / 2)
                                                }

                                                override fun onError(errorCode: String, errorMessage: String) {
                                                        sendError(errorCode, errorMessage)
                                                }
                                        }
                                        )
                                }
                        } else {
                                DownLoaderUtil.request(fromJson.audio.url, audioPath,
                                        object : DownLoaderUtil.OnDownloadListener {
                                                override fun onDownLoading(precent: Int) {
                                                        // The download takes the first third: 60% downloaded
                                                        // reports 20.
                                                        sendProgress(precent / 3)
                                                }

                                                override fun onDownLoadFailed(errorMessage: String?) {
                                                        sendError("-0x000002", errorMessage!!)
                                                }

                                                // Encoding and muxing start only after the download
                                                // has finished, using the same audioPath that the
                                                // download wrote to.
                                                override fun onDownLoadSuccess() {
                                                        // 生成MP4视频文件
                                                        if (generateMp4(fromJson.image)) {
                                                                // 音频视频合成文件
                                                                Muxer.muxVideoAndAudio(videoPath!!, audioPath!!, dstFilePath!!,
                                                                        object : Muxer.MuxerCallback {
                                                                                override fun onSuccess(destPath: String) {
                                                                                        // 返回结果的路径[dstfile]
                                                                                        sendSuccess(destPath)
                                                                                }

                                                                                override fun onProgress(precent: Int) {
                                                                                        // Mux progress maps onto 66–99; for example, 50
                                                                                        // reports 82.
                                                                                        sendProgress(66 + precent / 3)
                                                                                }

                                                                                override fun onError(errorCode: String, errorMessage: String) {
                                                                                        sendError(errorCode, errorMessage)
                                                                                }
                                                                        }
                                                                )
                                                        }
                                                }
                                        })
                        }
                }
        }

        /**
         * Encodes the images into videoPath, giving each one frameNum frame slots and returning
         * true only if the encoder was fed every frame and released. An empty list, or any
         * exception, reports an error through sendError and returns false.
         */
        internal fun generateMp4(encodeStrings: MutableList<String>): Boolean {
                if (encodeStrings.isEmpty()) {
                        Log.e(TAG, "encodeStrings is empty")
                        sendError("-0X000003", "encodeStrings is empty")
                        return false
                }
                var eglHelper: EGLHelper? = null
                var encoder: VideoEncoder? = null
                try {
                        // The EGL context is created and bound on this thread before any texture
                        // is made, because GL texture calls need a current context; the encoder is
                        // handed that context to share.
                        eglHelper = EGLHelper()
                        eglHelper.init(null)
                        eglHelper.bind()

                        val builder = VideoEncoder.Builder()
                        builder.setBitRate(bitRate)
                        builder.setFrameInterval(iFrameInterval)
                        builder.setFrameRate(frameRate)
                        encoder = builder.build()
                        encoder.setEncodeSize(mWidth, mHeight)
                        encoder.setOutputPath(videoPath!!)
                        encoder.setShareContext(eglHelper.eglContext)
                        encoder.setEncodeRender(baseEncodeRender)
                        encoder.init()
                        // A single image produces frameNum identical frames with no transition and
                        // sends no progress.
                        if (encodeStrings.size == 1) {
                                // 只添加一张图片，直接显示。
                                val action0 = encodeStrings[0]
                                val bitmap0 = BitmapUtil.decodeBitmapFromBase64String(action0, mWidth, mHeight)
                                val texture0 = GLUtil.bitmap2Texture(bitmap0!!)
                                for (frameIndex in 0 until frameNum) {
                                        encoder.encodeFrame(texture0, texture0, 0f, num_second * frameIndex)
                                }
                                bitmap0.recycle()
                                GLUtil.deleteTexture(texture0)
                        } else {
                                // Each image owns frame slots index*frameNum up to
                                // (index+1)*frameNum. A transition runs from
                                // frameNum-transitFrameNum up to frameNum+transitFrameNum,
                                // spilling into the next image's first transitFrameNum slots,
                                // which is why the middle and last images start their static
                                // frames at transitFrameNum.
                                for ((index, action0) in encodeStrings.withIndex()) {
                                        val bitmap0 = BitmapUtil.decodeBitmapFromBase64String(action0, mWidth, mHeight)
                                        val bitmap1 = if (index < encodeStrings.size - 1) {
                                                val action1 = encodeStrings[index + 1]
                                                BitmapUtil.decodeBitmapFromBase64String(action1, mWidth, mHeight)
                                        } else {
                                                // The last image has no successor, so it is paired
                                                // with itself and never blended.
                                                bitmap0
                                        }
                                        val texture0 = GLUtil.bitmap2Texture(bitmap0!!)
                                        val texture1 = GLUtil.bitmap2Texture(bitmap1!!)
                                        if (index == 0) {
                                                // 静置第一张图片
                                                for (frameIndex in 0 until frameNum - transitFrameNum) {
                                                        encoder.encodeFrame(texture0, texture0, 0f, num_second * frameIndex)
                                                }
                                                // With 30 and 6, this covers frames 24–35, and the
                                                // third argument rises from 1/12 at frame 24 to
                                                // 12/12 = 1.0 at frame 35. When transitFrameNum is 0
                                                // the range is empty, so the division never runs.
                                                for (frameIndex in frameNum - transitFrameNum until frameNum + transitFrameNum) {
                                                        val offSet = (frameIndex - (frameNum - transitFrameNum) + 1f) / transitFrameNum / 2
                                                        encoder.encodeFrame(texture0, texture1, offSet, num_second * frameIndex)
                                                }
                                        } else if (index == encodeStrings.size - 1) {
                                                // 静置最后一张图片
                                                for (frameIndex in transitFrameNum until frameNum) {
                                                        // With 3 images, the last one fills slots 66–89,
                                                        // giving 90 frames in all, about 7.5 s of timestamps
                                                        // at 12 fps.
                                                        encoder.encodeFrame(texture0, texture0, 0f, num_second * (index * frameNum + frameIndex))
                                                }
                                        } else {
                                                // 中间图片需要切换
                                                for (frameIndex in transitFrameNum until frameNum - transitFrameNum) {
                                                        encoder.encodeFrame(texture0, texture0, 0f, num_second * (index * frameNum + frameIndex))
                                                }
                                                // Timestamps carry the index*frameNum offset, so the
                                                // frames run straight on from the previous image's
                                                // transition into slots beyond this image's own
                                                // range.
                                                for (frameIndex in frameNum - transitFrameNum until frameNum + transitFrameNum) {
                                                        val offSet = (frameIndex - (frameNum - transitFrameNum) + 1f) / transitFrameNum / 2
                                                        encoder.encodeFrame(texture0, texture1, offSet, num_second * (index * frameNum + frameIndex))
                                                }
                                        }
                                        // 编码进度
                                        val encodeProgress = (index * 100 / encodeStrings.size).toInt()// 0-100
                                        sendProgress(if (noNeedDownAudio) encodeProgress / 2 else 33 + encodeProgress / 3)
                                        //  处理完把数据清空释放资源
                                        encodeStrings[index] = ""
                                        bitmap0.recycle()
                                        bitmap1.recycle()
                                        GLUtil.deleteTexture(texture0)
                                        GLUtil.deleteTexture(texture1)
                                }
                        }
                        encoder.encodeFrame(0, 0, 0f, 0) // 发送尾帧
                        // The encoder was given eglHelper's context through setShareContext, so
                        // the EGL objects are torn down only after the encoder has been released.
                        encoder.release()
                        eglHelper.unbind()
                        eglHelper.release()
                        return true
                } catch (e: Exception) {
                        e.printStackTrace()
                        Log.e(TAG, "Intneral error: $e")
                        // Each cleanup step is wrapped on its own so that one failing release
                        // still lets the others run before the error is reported.
                        runCatching { encoder?.release() }
                        runCatching { eglHelper?.unbind() }
                        runCatching { eglHelper?.release() }
                        sendError("-0x000004", e.toString())
                        return false
                }
        }

        /**
         * Writes the decoded bytes over any existing file at dstFilePath. Decode or write failures
         * propagate to the caller, which reports them as -0x000004.
         */
        fun decoderBase64File(base64Code: String, dstFilePath: String) {
                // Strips a data-URI style prefix: for "data:audio/mp3;base64,QUJD" only "QUJD" is
                // decoded. If there are more commas, only the text between the first and second is
                // used.
                val base64Str = if (base64Code.contains(",")) {
                        base64Code.split(",")[1]
                } else {
                        base64Code
                }
                val buffer = Base64.decode(base64Str, Base64.DEFAULT)
                val out = FileOutputStream(dstFilePath)
                out.write(buffer)
                out.close()
        }

        /**
         * Same frame layout as generateMp4, but it reads image files from the "magic/pictures"
         * folder under external storage, uses a fresh FadeEncoderRender and the encoder builder's
         * defaults, and only logs failures instead of calling sendError.
         */
        private fun perFormMp4Byfiles(): Boolean {
                // 获取存储卡的目录
                val extStorage = Environment.getExternalStorageDirectory().absolutePath
                val rootPath = extStorage + File.separator + "magic"
                val mImgFilesDir = rootPath + File.separator + "pictures"
                try {
                        val eglHelper = EGLHelper()
                        eglHelper.init(null)
                        eglHelper.bind()

                        val encoder = VideoEncoder.Builder().build()
                        encoder.setEncodeSize(mWidth, mHeight)
                        encoder.setOutputPath(videoPath!!)
                        encoder.setShareContext(eglHelper.eglContext)
                        encoder.setEncodeRender(FadeEncoderRender())
                        encoder.init()
                        // 获取文件列表
                        val files = File(mImgFilesDir).listFiles()
                        // An empty or unreadable folder returns false once the encoder has already
                        // been initialised.
                        if (files == null || files.isEmpty()) return false
                        if (files.size == 1) {
                                // 只添加一张图片，直接显示。
                                val action0 = files[0]
                                val bitmap0 = BitmapUtil.decodeSampledBitmapFromFile(action0.absolutePath, mWidth, mHeight)
                                val texture0 = GLUtil.bitmap2Texture(bitmap0!!)
                                for (frameIndex in 0 until frameNum) {
                                        encoder.encodeFrame(texture0, texture0, 0f, num_second * frameIndex)
                                }
                                GLUtil.deleteTexture(texture0)
                        } else {
                                for ((index, action0) in files.withIndex()) {
                                        val bitmap0 = BitmapUtil.decodeSampledBitmapFromFile(action0.absolutePath, mWidth, mHeight)
                                        val bitmap1 = if (index < files.size - 1) {
                                                val action1 = files[index + 1]
                                                BitmapUtil.decodeSampledBitmapFromFile(action1.absolutePath, mWidth, mHeight)
                                        } else {
                                                bitmap0
                                        }
                                        val texture0 = GLUtil.bitmap2Texture(bitmap0!!)
                                        val texture1 = GLUtil.bitmap2Texture(bitmap1!!)
                                        if (index == 0) {
                                                // 静置第一张图片
                                                for (frameIndex in 0 until frameNum - transitFrameNum) {
                                                        encoder.encodeFrame(texture0, texture0, 0f, num_second * frameIndex)
                                                }
                                                for (frameIndex in frameNum - transitFrameNum until frameNum + transitFrameNum) {
                                                        val offSet = (frameIndex - (frameNum - transitFrameNum) + 1f) / transitFrameNum / 2
                                                        encoder.encodeFrame(texture0, texture1, offSet, num_second * frameIndex)
                                                }
                                        } else if (index == files.size - 1) {
                                                // 静置最后一张图片
                                                for (frameIndex in transitFrameNum until frameNum) {
                                                        encoder.encodeFrame(texture0, texture0, 0f, num_second * (index * frameNum + frameIndex))
                                                }
                                        } else {
                                                // 中间图片需要切换
                                                for (frameIndex in transitFrameNum until frameNum - transitFrameNum) {
                                                        encoder.encodeFrame(texture0, texture0, 0f, num_second * (index * frameNum + frameIndex))
                                                }
                                                for (frameIndex in frameNum - transitFrameNum until frameNum + transitFrameNum) {
                                                        val offSet = (frameIndex - (frameNum - transitFrameNum) + 1f) / transitFrameNum / 2
                                                        encoder.encodeFrame(texture0, texture1, offSet, num_second * (index * frameNum + frameIndex))
                                                }
                                        }
                                        GLUtil.deleteTexture(texture0)
                                        GLUtil.deleteTexture(texture1)
                                }
                        }
                        encoder.encodeFrame(0, 0, 0f, 0) // 发送尾帧
                        encoder.release()
                        return true
                } catch (e: Exception) {
                        e.printStackTrace()
                        Log.e(TAG, "Intneral error: " + e.toString())
                        return false
                }
        }

        /**
         * Removes the working directory and everything in it, including the temporary audio and
         * video. The destination file is affected only if it sits inside that tree.
         */
        fun release() {
                deleteFile(filePath)
        }

        /**
         * Deletes depth-first, because a directory can be removed only once it is empty. A null
         * path or a missing file returns quietly.
         */
        private fun deleteFile(path: String?) {
                path ?: return
                val file = File(path)
                if (!file.exists()) return
                if (file.isDirectory) {
                        val files = file.listFiles()
                        // listFiles returns null when the directory cannot be listed, so only the
                        // directory itself is tried.
                        if (files == null) {
                                file.delete()
                                return
                        } else {
                                files.forEach {
                                        deleteFile(it.absolutePath)
                                }
                        }
                }
                file.delete()
        }

        internal fun initPath() {

                // Uses the app-specific external directory when external storage is mounted,
                // otherwise a path built from the internal files directory. The !! throws if
                // getExternalFilesDir returns null.
                filePath = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                        val externalFilesDir = mContext.getExternalFilesDir("Mp4Creator")
                        externalFilesDir!!.path
                } else {
                        val filesDir = mContext.filesDir
                        filesDir.path + "Mp4Creator"
                }

                val file = File(filePath!!)
                if (!file.exists()) {
                        file.mkdirs()
                }
                // The names are fixed, so each run overwrites the previous run's temporary files,
                // and only one generation per instance can use them at a time.
                audioPath = filePath + File.separator + "test.mp3"
                audionPath2 = filePath + File.separator + "test.aac"
                videoPath = filePath + File.separator + "test.mp4"
        }

        /**
         * All three methods are called on the main thread through the handler. Exactly one of
         * onSuccess or onError ends each run, after any number of onProgress calls with values
         * from 0 to 100.
         */
        interface Mp4CreateCallback {
                fun onSuccess(destPath: String)

                fun onProgress(progress: Int)

                fun onError(errorCode: String, errorMessage: String)
        }

        companion object {
                private const val DEFAULT_WIDTH = 750     // 默认宽度
                private const val DEFAULT_HEIGHT = 1334  // 默认高度
                /**
                 * Slideshow timing rate; it is kept low on purpose so that the images change
                 * slowly.
                 */
                private const val DEFAULT_FRAMERATE = 12  // 默认帧速率，图片缓慢切换
                private const val DEFAULT_FRAME_RATE = 25 // 默认编码帧率，动画流畅
                /**
                 * Bits per second passed to the encoder.
                 */
                private const val DEFAULT_BIT_RATE = 1_008_000  // 默认码率
                private const val DEFAULT_I_FRAME_INTERVAL = 1  // I帧间隔
                /**
                 * In seconds; each image is allotted this span, including half of each
                 * neighbouring transition.
                 */
                private const val DEFAULT_DURATION = 2.5   // 默认每张显示图片的时间
                private const val DEFAULT_TRANSITATION_DURATION = 0.5  // 默认切换的时间
                /**
                 * Frame timestamps are expressed in nanoseconds.
                 */
                private const val SENCOND_TIME = 1000_000_000.0           // 1秒 = 10亿纳秒
                private val TAG = Mp4Creator::class.java.simpleName
                /**
                 * Created once and reused by every instance that keeps the default render.
                 */
                private val DEFAULT_ENCODE_RENDER = FadeEncoderRender()
                /**
                 * Values of Message.what, dispatched in the handler.
                 */
                const val RESULT = 0
                const val PROGRESS = 1
                const val ERROR = 2
        }

        /**
         * The setters write straight into the creator's private fields. Because build derives the
         * frame counts once, every setter must be called before build.
         */
        class Builder(context: Context) {
                private val mp4Creator = Mp4Creator(context)
                fun setSize(width: Int, height: Int): Builder {
                        mp4Creator.mWidth = width
                        mp4Creator.mHeight = height
                        return this
                }

                /**
                 * Changes slide timing (frames per image and timestamp spacing), not the encoder
                 * setting; that one is set by setRate.
                 */
                fun setFrameRate(frameRate: Int): Builder {
                        mp4Creator.mFrameRate = frameRate
                        return this
                }

                fun setBitRate(bitRate: Int): Builder {
                        mp4Creator.bitRate = bitRate
                        return this
                }

                /**
                 * Sets only the frame rate handed to the video encoder.
                 */
                fun setRate(rate: Int): Builder {
                        mp4Creator.frameRate = rate
                        return this
                }

                fun setFrameInterval(frameInterval: Int): Builder {
                        mp4Creator.iFrameInterval = frameInterval
                        return this
                }

                /**
                 * Seconds per image; together with the slideshow rate it gives frameNum, e.g. 12 ×
                 * 3.0 = 36 frames.
                 */
                fun setDuration(duration: Double): Builder {
                        mp4Creator.mDuration = duration
                        return this
                }

                /**
                 * Seconds on each side of a boundary, so the whole fade lasts twice this value.
                 */
                fun setTransitionDuration(transitionDuration: Double): Builder {
                        mp4Creator.mTransitionDuration = transitionDuration
                        return this
                }

                fun setDstFilePath(dstFilePath: String): Builder {
                        mp4Creator.dstFilePath = dstFilePath
                        return this
                }

                fun setBaseEncodeRender(baseEncodeRender: BaseEncodeRender): Builder {
                        mp4Creator.baseEncodeRender = baseEncodeRender
                        return this
                }

                /**
                 * Throws IllegalArgumentException when no destination was set. It then fixes the
                 * frame counts and creates the working directory.
                 */
                fun build(): Mp4Creator {
                        if (TextUtils.isEmpty(mp4Creator.dstFilePath)) {
                                throw IllegalArgumentException("must set the dstFilePath")
                        }
                        mp4Creator.initMediaParams()
                        mp4Creator.initPath()
                        return mp4Creator
                }
        }
}
