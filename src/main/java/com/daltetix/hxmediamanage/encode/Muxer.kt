/*
 * Combines the video track of one media file with the audio track of another into a single MPEG-4
 * file, fitting the audio to the video's duration. muxVideoAndAudio opens one extractor per input,
 * picks the first video and the first audio track, adds the video track to one MediaMuxer, then
 * writes all audio before all video. AAC audio is copied sample by sample through writeSampleData,
 * while other audio goes through convertAudioFormatToMuxer, which decodes, re-encodes to AAC and
 * starts the muxer itself once the encoder reports its format. Both paths measure a per-sample
 * duration with getSampleTime, replay a short source from its start and stop near the video
 * duration. Progress sent through MuxerCallback runs from 0 to 50 for audio and from 50 to 100 for
 * video.
 */
package com.daltetix.hxmediamanage.encode

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Build
import android.util.Log
import java.io.File
import java.nio.ByteBuffer

/**
 * Holds no state of its own; every entry point lives in the companion object, so each call builds
 * and releases its own extractors, codecs and muxer.
 */
class Muxer {
    companion object {
        private const val TAG = "Muxer"
        /**
         * Size of the reusable sample buffer in writeSampleData (500 KiB); every sample read from
         * a copied track must fit in it.
         */
        private const val ALLOCATE_BUFFER = 500 * 1024

        /**
         * Reports exactly one onError or one onSuccess per call, apart from the case where the
         * output folder cannot be resolved before the try block.
         */
        fun muxVideoAndAudio(
            inputVideoPath: String,
            inputAudioPath: String,
            outputVideoPath: String,
            callback: MuxerCallback?
        ) {
            val videoFile = File(inputVideoPath)
            val audioFile = File(inputAudioPath)
            // Both inputs must exist before any extractor or muxer is created, so this early
            // return leaves nothing to release.
            if (!videoFile.exists() || !audioFile.exists()) {
                Log.e(TAG, "audioFile or videoFile is not exists, return")
                callback?.onError("-0X0000005", "audioFile or videoFile is not exists")
                return
            }
            val savedVideo = File(outputVideoPath)
            // The muxer opens the output file by path, so its folder has to exist first.
            if (!File(savedVideo.parent).exists()) {
                File(savedVideo.parent).mkdirs()
            }

            val videoMediaExtractor = MediaExtractor()
            val audioMediaExtractor = MediaExtractor()
            var mediaMuxer: MediaMuxer? = null
            try {
                mediaMuxer = MediaMuxer(savedVideo.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)

                videoMediaExtractor.setDataSource(videoFile.absolutePath)
                audioMediaExtractor.setDataSource(audioFile.absolutePath)

                // Falls back to track 0 when no track of the wanted kind exists, so a file without
                // video or audio is read through whatever track 0 holds.
                val videoInputTrack = getMediaTrackIndex(true, videoMediaExtractor)
                val audioInputTrack = getMediaTrackIndex(false, audioMediaExtractor)

                videoMediaExtractor.selectTrack(videoInputTrack)
                val videoFormat = videoMediaExtractor.getTrackFormat(videoInputTrack)
                // MediaMuxer accepts tracks only before start(), so the video track is added here,
                // before either audio path can start the muxer.
                val videoTrack = mediaMuxer.addTrack(videoFormat)
                // The video duration in microseconds is the target length for both tracks: shorter
                // audio is replayed and longer audio is cut.
                val videoDuration = videoMediaExtractor.getTrackFormat(videoInputTrack).getLong(MediaFormat.KEY_DURATION)

                audioMediaExtractor.selectTrack(audioInputTrack)

                val audioTrackFormat = audioMediaExtractor.getTrackFormat(audioInputTrack)

                val mime = audioTrackFormat.getString(MediaFormat.KEY_MIME)
                Log.d(TAG, "current mime is $mime")
                // Only AAC is copied unchanged into the MPEG-4 output; any other MIME type is
                // re-encoded.
                if (MediaFormat.MIMETYPE_AUDIO_AAC == mime) {
                    Log.d(TAG, "no need to convert format")
                    val audioTrack = mediaMuxer.addTrack(audioTrackFormat)

                    // Started after both tracks are added, because the muxer takes no new track
                    // once running.
                    mediaMuxer.start()

                    val success = writeSampleData(audioMediaExtractor, mediaMuxer, audioTrack, audioInputTrack, videoDuration, false, callback)
                    if (success) {
                        Log.d(TAG, "mux audio success")
                    } else {
                        callback?.onError("-Ox000007", "muxer audio failed")
                        Log.e(TAG, "muxer audio failed, return")
                        // Returning here still runs the finally block, which stops and releases
                        // the muxer and both extractors.
                        return
                    }
                } else {
                    Log.d(TAG, "need to convert format")
                    // Adds the AAC track and starts the muxer internally, and throws rather than
                    // returning a status, so a failure lands in the catch below.
                    convertAudioFormatToMuxer(mediaMuxer, audioMediaExtractor, audioInputTrack, videoDuration, callback)
                    Log.d(TAG, "mux audio success")
                }



                // Video is written only after all audio, so the two tracks go into the file one
                // after the other rather than interleaved.
                val success = writeSampleData(videoMediaExtractor, mediaMuxer, videoTrack, videoInputTrack, videoDuration, true, callback)
                if (!success) {
                    Log.e(TAG, "muxer video failed, return")
                    callback?.onError("-Ox000007", "muxer video failed")
                    return
                } else {
                    Log.d(TAG, "mux video success")
                    mediaMuxer.stop()
                    mediaMuxer.release()
                    // Cleared so the finally block does not stop or release the muxer a second
                    // time.
                    mediaMuxer = null
                    callback?.onSuccess(outputVideoPath)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                Log.e(TAG, "combineMedia ex", ex)
                callback?.onError("-0x000009", ex.toString())
            } finally {
                // stop() sits in its own try so that a failure there still lets the muxer and both
                // extractors be released below.
                try {
                    mediaMuxer?.stop()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Log.e(TAG, "combineMedia release ex", ex)
                }
                try {
                    mediaMuxer?.release()

                    videoMediaExtractor.release()
                    audioMediaExtractor.release()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Log.e(TAG, "combineMedia release ex", ex)
                }
            }
        }

        /**
         * Decodes the chosen audio track and re-encodes it as AAC-LC with the source's sample
         * rate, channel count and bit rate, writing into mediaMuxer. If the source format lacks
         * any of those keys, the lookup throws and the caller reports onError. Codecs are stopped
         * and released in the finally block; the muxer stays open for the video pass.
         */
        private fun convertAudioFormatToMuxer(mediaMuxer: MediaMuxer, audioMediaExtractor: MediaExtractor, audioInputTrack: Int, videoDuration: Long, callback: MuxerCallback?) {
            val audioTrackFormat = audioMediaExtractor.getTrackFormat(audioInputTrack)
            val mime = audioTrackFormat.getString(MediaFormat.KEY_MIME)
            val nChanelCount = audioTrackFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            val newSampleRate = audioTrackFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
            val newBitRate = audioTrackFormat.getInteger(MediaFormat.KEY_BIT_RATE)
            // Used both as the encoder's largest input and as the size of the buffer each
            // extracted sample is read into.
            val maxInputSize = 10 * 1024 * 1024


            val audioDecoder = MediaCodec.createDecoderByType(mime!!)
            audioDecoder.configure(audioTrackFormat, null, null, 0)
            audioDecoder.start()

            val audioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
            val encoderFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, newSampleRate, nChanelCount)
            encoderFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
            encoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, newBitRate)
            encoderFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize)
            audioEncoder.configure(encoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            audioEncoder.start()

            val audioDecoderOutputBufferInfo = MediaCodec.BufferInfo()
            val audioEncoderOutputBufferInfo = MediaCodec.BufferInfo()

            val audioByteBuffer = ByteBuffer.allocate(maxInputSize)
            // Measures the gap between two consecutive samples and rewinds the extractor to its
            // start; that gap drives all timing below.
            var sampleTime = getSampleTime(audioMediaExtractor, audioByteBuffer, audioInputTrack)

            var currentTime: Long = 0
            // presentation time of the encoded AAC samples written to the muxer
            var encodedTime: Long = 0
            val totalTime: Long = videoDuration
            // Timeout used for later decoder dequeues; the first dequeue per sample uses 0 and
            // does not wait.
            var timeOutUs = 1000L

            // Stays -1 until the encoder reports its output format, since the track can only be
            // added with that format.
            var audioEncoderOutputAacTrack = -1

            try {
            do {
                val readSampleSize = audioMediaExtractor.readSampleData(audioByteBuffer, 0)
                Log.d(TAG, "readSampleSize==$readSampleSize,audioByteBuffer.limit==${audioByteBuffer.limit()},timeOutUs==$timeOutUs")
                if (readSampleSize < 0) {
                    // At the end of the source, it replays from near the start while more than one
                    // sample of video time remains; otherwise it stops reading.
                    if (totalTime - currentTime > sampleTime) {
                        audioMediaExtractor.seekTo(100L, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                        continue
                    } else {
                        audioMediaExtractor.unselectTrack(audioInputTrack)
                        break
                    }

                } else {
                    // Counts time by the measured gap, not by the sample's own timestamp. For
                    // example, with a gap of 23220 µs and a video of 10000000 µs, the loop ends
                    // after about 431 samples, counting replays.
                    currentTime += sampleTime
                    if (currentTime > totalTime) {
                        break
                    }

                    val audioSampleTime = audioMediaExtractor.sampleTime
                    // Float math maps audio progress onto 0–50: at 5000000 of 10000000 µs, that is
                    // 50 / 2 = 25.
                    val progress = ((currentTime.toFloat() / totalTime * 100) / 2).toInt()
                    Log.d(TAG, "audioSampleTime==$audioSampleTime,,progress==$progress")
                    callback?.onProgress(progress)


                    val sampleFlags = audioMediaExtractor.sampleFlags

                    // A timeout of -1 waits until the decoder frees an input buffer.
                    val decoderInputIndex = audioDecoder.dequeueInputBuffer(-1)
                    if (decoderInputIndex >= 0) {

                        var decoderInputByteBuffer:ByteBuffer? = null
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            decoderInputByteBuffer = audioDecoder.getInputBuffer(decoderInputIndex)
                        } else {
                            decoderInputByteBuffer = audioDecoder.inputBuffers[decoderInputIndex]
                        }
                        decoderInputByteBuffer!!.clear()
                        decoderInputByteBuffer.put(audioByteBuffer)
                        // Queues the extracted bytes with the source sample's timestamp and flags.
                        audioDecoder.queueInputBuffer(decoderInputIndex, 0, readSampleSize, audioSampleTime, sampleFlags)
                    }

                    var decoderOutputIndex = audioDecoder.dequeueOutputBuffer(audioDecoderOutputBufferInfo, 0)
                    // Drains every decoded buffer available now; a negative index, such as
                    // try-again or a format change, ends the loop.
                    while (decoderOutputIndex >= 0) {
                        var decoderOutputByteBuffer: ByteBuffer? = null
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            decoderOutputByteBuffer = audioDecoder.getOutputBuffer(decoderOutputIndex)
                        } else {
                            decoderOutputByteBuffer = audioDecoder.outputBuffers[decoderOutputIndex]
                        }

                        // Each decoded buffer fills one encoder input, waiting as long as needed
                        // for a free slot.
                        val encoderInputIndex = audioEncoder.dequeueInputBuffer(-1)
                        if (encoderInputIndex >= 0) {

                            var encoderInputByteBuffer: ByteBuffer? = null
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                encoderInputByteBuffer = audioEncoder.getInputBuffer(encoderInputIndex)
                            } else {
                                encoderInputByteBuffer = audioEncoder.inputBuffers[encoderInputIndex]
                            }
                            encoderInputByteBuffer!!.clear()
                            encoderInputByteBuffer.put(decoderOutputByteBuffer!!)
                            audioEncoder.queueInputBuffer(encoderInputIndex, 0, decoderOutputByteBuffer.limit(), audioSampleTime, sampleFlags)
                        }
                        var encoderOutputIndex = audioEncoder.dequeueOutputBuffer(audioEncoderOutputBufferInfo, 1000L)
                        // The muxer is started here, right after adding the AAC track, because the
                        // encoder's output format is known only now and the video track was
                        // already added.
                        if (encoderOutputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            audioEncoderOutputAacTrack = mediaMuxer.addTrack(audioEncoder.outputFormat)
                            mediaMuxer.start()
                        }
                        // On a format change this index is negative, so the drain loop starts only
                        // with the next dequeue.
                        while (encoderOutputIndex >= 0) {
                            var encoderOutputByteBuffer: ByteBuffer? = null
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                encoderOutputByteBuffer = audioEncoder.getOutputBuffer(encoderOutputIndex)
                            } else {
                                encoderOutputByteBuffer = audioEncoder.outputBuffers[encoderOutputIndex]
                            }
                            encoderOutputByteBuffer!!.position(audioEncoderOutputBufferInfo.offset)
                            encoderOutputByteBuffer.limit(audioEncoderOutputBufferInfo.offset + audioEncoderOutputBufferInfo.size)
                            // Replaces the encoder's timestamp with the running encodedTime.
                            audioEncoderOutputBufferInfo.presentationTimeUs = encodedTime
                            // Writes only while at least one sample still fits before the end.
                            // With 10000000 µs and a gap of 23220 µs, writing stops once
                            // encodedTime passes 9976780.
                            if (totalTime - encodedTime >= sampleTime) {
                                mediaMuxer.writeSampleData(audioEncoderOutputAacTrack, encoderOutputByteBuffer, audioEncoderOutputBufferInfo)
                            }
                            encodedTime += sampleTime
                            audioEncoder.releaseOutputBuffer(encoderOutputIndex, false)
                            encoderOutputIndex = audioEncoder.dequeueOutputBuffer(audioEncoderOutputBufferInfo, 1000L)
                        }
                        audioDecoder.releaseOutputBuffer(decoderOutputIndex, false)
                        decoderOutputIndex = audioDecoder.dequeueOutputBuffer(audioDecoderOutputBufferInfo, timeOutUs)
                    }
                    // Moves to the next sample; the readSampleData call at the top of the loop
                    // then reads it.
                    audioMediaExtractor.advance()
                }

            } while (true)
            } finally {
                // Runs on both normal exit and exception, so the codecs are released before any
                // error reaches the caller.
                audioDecoder.stop()
                audioDecoder.release()
                audioEncoder.stop()
                audioEncoder.release()
            }



        }

        /**
         * Returns the index of the first track whose MIME type starts with "video/" or "audio/",
         * checked in track order. It returns 0 when the extractor is null or no track matches.
         */
        private fun getMediaTrackIndex(selectVideo: Boolean, mediaExtractor: MediaExtractor?): Int {
            if (mediaExtractor == null) {
                Log.w(TAG, "mediaExtractor mediaExtractor is null")
                return 0
            }
            val prefix = if (selectVideo) "video/" else "audio/"
            for (i in 0 until mediaExtractor.trackCount) {
                val format = mediaExtractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME)
                // A track without a MIME type makes this throw, which the caller's catch reports.
                if (mime!!.startsWith(prefix)) {
                    return i
                }
            }
            return 0
        }

        /**
         * Copies samples unchanged from the extractor to the muxer track. If the source ends
         * early, it seeks to 0 and repeats until videoDuration is reached. Presentation times are
         * taken from the source, offset by the start of each repeat. Returns false only when an
         * exception is thrown.
         */
        private fun writeSampleData(
            mediaExtractor: MediaExtractor,
            mediaMuxer: MediaMuxer,
            writeTrackIndex: Int,
            selectTrackIndex: Int,
            videoDuration: Long,
            isVideo: Boolean,
            callback: MuxerCallback?
        ): Boolean {
            try {
                val byteBuffer = ByteBuffer.allocate(ALLOCATE_BUFFER)
                // Also rewinds the extractor to its start, so the copy loop reads from the first
                // sample.
                val sampleTime = getSampleTime(mediaExtractor, byteBuffer, selectTrackIndex)
                val videoBufferInfo = MediaCodec.BufferInfo()
                val totalTime: Long = videoDuration
                var currentTime: Long = 0
                var loopOffset: Long = 0
                do {
                    val readSampleSize = mediaExtractor.readSampleData(byteBuffer, 0)
                    if (readSampleSize < 0) {
                        // A source shorter than the video is replayed from the start. loopOffset
                        // keeps its timestamps running on, so a 4000000 µs source in a 10000000 µs
                        // video is written from 0, then again from about 4000000, then from about
                        // 8000000.
                        if (totalTime - currentTime > sampleTime) {
                            mediaExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                            loopOffset = currentTime
                            continue
                        } else {
                            // Less than one sample of time is left, so nothing more is needed.
                            return true
                        }
                    } else {
                        // Integer division on Long values: 5000000 of 10000000 gives 50 / 2 = 25,
                        // and video adds 50 to land at 75. A zero duration throws here and the
                        // method returns false.
                        var progress = ((100 * currentTime) / totalTime) / 2
                        if (isVideo) {
                            progress += 50
                        }
                        callback?.onProgress(progress.toInt())
                        videoBufferInfo.size = readSampleSize
                        videoBufferInfo.offset = 0
                        videoBufferInfo.flags = mediaExtractor.sampleFlags
                        videoBufferInfo.presentationTimeUs = loopOffset + mediaExtractor.sampleTime
                        mediaMuxer.writeSampleData(writeTrackIndex, byteBuffer, videoBufferInfo)
                        mediaExtractor.advance()
                        // maxOf keeps currentTime from going back when a replay starts at
                        // timestamp 0.
                        currentTime = maxOf(currentTime, videoBufferInfo.presentationTimeUs + sampleTime)
                        // Checked after the write, so the last sample may start just before the
                        // duration and end past it.
                        if (currentTime > totalTime) {
                            break
                        }
                    }
                } while (true)
            } catch (ex: Exception) {
                ex.printStackTrace()
                Log.e(TAG, "writeSampleData ex", ex)
                return false
            }
            return true
        }

        /**
         * Estimates one sample's duration as the gap between two consecutive sample timestamps,
         * then rewinds the track to its start. Example: samples at 0, 23220 and 46440 µs, where
         * the first is a sync sample, are advanced past and give 46440 − 23220 = 23220. A null
         * extractor gives 0.
         */
        private fun getSampleTime(mediaExtractor: MediaExtractor?, byteBuffer: ByteBuffer, selectTrackIndex: Int): Long {
            if (mediaExtractor == null) {
                Log.w(TAG, "getSampleTime mediaExtractor is null")
                return 0
            }

            mediaExtractor.readSampleData(byteBuffer, 0)

            // Only a flags value equal to SAMPLE_FLAG_SYNC skips the first sample; any other
            // combination measures from the first sample.
            if (mediaExtractor.sampleFlags == MediaExtractor.SAMPLE_FLAG_SYNC) {
                mediaExtractor.advance()
            }

            mediaExtractor.readSampleData(byteBuffer, 0)
            var firstVal = mediaExtractor.sampleTime
            mediaExtractor.advance()
            mediaExtractor.readSampleData(byteBuffer, 0)
            var secondVal = mediaExtractor.sampleTime
            // abs keeps the gap positive even if the second timestamp is lower, for example -1 at
            // the end of the stream.
            val sampleTime = Math.abs(secondVal - firstVal)
            Log.e(TAG, "getSampleTime is $sampleTime")
            // Deselecting and reselecting before the seek puts the track back at its start, so
            // callers read from sample 0.
            mediaExtractor.unselectTrack(selectTrackIndex)
            mediaExtractor.selectTrack(selectTrackIndex)
            mediaExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
            return sampleTime
        }
    }

    /**
     * Receives results from muxVideoAndAudio, on the calling thread, since the work runs
     * synchronously. onProgress gets values from 0 to 100, onSuccess gets the output path, and
     * onError gets a code string and a message.
     */
    interface MuxerCallback {
        fun onError(code: String, message: String)
        fun onSuccess(path: String)
        fun onProgress(progress: Int)
    }
}
