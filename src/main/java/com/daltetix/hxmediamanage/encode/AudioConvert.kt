/*
 * Converts an audio file to an AAC file with ADTS headers, on the caller's thread, by piping the
 * first audio track through MediaExtractor, a decoder MediaCodec and an AAC encoder MediaCodec
 * into a FileOutputStream. A source that is already AAC is moved to the target path instead of
 * being re-encoded. Each extracted sample is queued to the decoder, each decoded PCM buffer is
 * handed to the encoder, and each encoded frame gets a 7-byte header and is written out. The loop
 * ends when the encoder reports end of stream. Progress, success and failure go to an optional
 * callback.
 */
package com.daltetix.hxmediamanage.encode

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.Build
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

/**
 * Holds no state of its own; the work is done by the companion's functions.
 */
class AudioConvert {

    companion object {
        const val TAG = "AudioConvert"

        /**
         * 实现音频格式的转换
         * @param srcPath 需要转换的音频地址
         * @param dstPath 转换成ACC格式后音频的保存地址
         * @param callBack 转换结果的回调监听
         */
        fun audioToAAC(srcPath: String, dstPath: String, callBack: AudioConvertCallBack?) {
            // Index of the first track whose MIME type starts with "audio/"; it stays -1 when no
            // track matches.
            var encodedTrack = -1
            // Keeps this default only when no audio track is found.
            var sourceSampleRate = 44100
            var sourceMimeType = ""
            // Used as a short dequeue timeout, in microseconds, while input still flows; after end
            // of stream the waits switch to -1, which blocks.
            var timeoutUs = 300L

            val startTime = System.currentTimeMillis()
            // Kept out of the try, so that the finally releases and closes them however the
            // conversion ends.
            var audioExtractor: MediaExtractor? = null
            var audioDecoder: MediaCodec? = null
            var audioEncoder: MediaCodec? = null
            var targetFileOutputStream: FileOutputStream? = null

            try {
                audioExtractor = MediaExtractor()
                audioExtractor.setDataSource(srcPath)
                var channelCount = 1 // 单声道
                val trackCount = audioExtractor.trackCount
                var sourceAudioFormat: MediaFormat? = null
                var durationUs: Long = 0
                // After the break, sourceAudioFormat, sourceMimeType and the stream values all
                // come from the same matched track.
                for (audioTrack in 0 until trackCount) { //视频、音频、字幕存在多轨道，便于扩展这边做成迭代方式处理，不一定是0
                    sourceAudioFormat = audioExtractor.getTrackFormat(audioTrack)
                    sourceMimeType = sourceAudioFormat.getString(MediaFormat.KEY_MIME) ?: ""
                    if (sourceMimeType.startsWith("audio/")) {
                        channelCount = sourceAudioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                        sourceSampleRate = sourceAudioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                        durationUs = sourceAudioFormat.getLong(MediaFormat.KEY_DURATION)
                        encodedTrack = audioTrack
                        Log.d(TAG, "sourceMimeType==" + sourceMimeType + ",channelCount==" + channelCount + ",sourceSampleRate==" + sourceSampleRate)
                        break
                    }
                }

                // In this case the source file is moved, not copied, so srcPath no longer names it
                // afterwards. The return still runs the finally block, which releases the
                // extractor.
                if (sourceMimeType == MediaFormat.MIMETYPE_AUDIO_AAC) { //已经是AAC格式
                    val sourceFile = File(srcPath)
                    val targetFile = File(dstPath)
                    if (targetFile.exists()) {
                        targetFile.delete()
                    }
                    sourceFile.renameTo(targetFile)
                    callBack?.onSuccess(dstPath)
                    return
                }

                audioDecoder = MediaCodec.createDecoderByType(sourceMimeType)
                // The decoder takes the source track's own format, so it knows the codec data,
                // rate and channel count of the input.
                audioDecoder.configure(sourceAudioFormat, null, null, 0)
                audioDecoder.start()

                audioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
                // The output keeps the source rate, since the decoded PCM is not resampled; the ADTS
                // header carries the same rate.
                var targetAudioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sourceSampleRate, channelCount)
                // LC here matches the profile of 2 that addADTStoPacket writes into every header.
                targetAudioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                targetAudioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 96000) // 96kbps

                targetAudioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 10 * 1024 * 1024) // 10MB
                audioEncoder.configure(targetAudioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                audioEncoder.start()

                // Only the selected track's samples are returned by readSampleData and advance.
                audioExtractor.selectTrack(encodedTrack)
                val bufferInfoAudioDecoderOut = MediaCodec.BufferInfo()
                val bufferInfoAudioEncoderOut = MediaCodec.BufferInfo()
                // Holds one compressed sample at a time, starting at offset 0.
                val audioByteBuffer = ByteBuffer.allocate(10 * 1024 * 1024) // 10MB
                targetFileOutputStream = FileOutputStream(dstPath)
                // Set once the decoder has been given the end of stream.
                var inputEnded = false
                // Each pass reads one sample, feeds it to the decoder, then drains every decoder
                // output into the encoder and every encoder output into the file.
                loop@ while (true) {
                    val readSampleSize = audioExtractor.readSampleData(audioByteBuffer, 0)//负数就是没读到 buffer.limit代表buffer大小
                    Log.d(TAG, "readSampleSize==" + readSampleSize + ",audioByteBuffer.limit==" + audioByteBuffer.limit() + ",timeOutUs==" + timeoutUs)
                    // A negative size means the extractor has no more samples: the decoder then gets
                    // the end of stream, and the codecs are waited on until the encoder puts out its
                    // own, which ends the loop. Should they stop short of it, the next pass ends it.
                    if (readSampleSize < 0) {
                        if (inputEnded) {
                            break@loop
                        }
                        audioDecoder.queueInputBuffer(audioDecoder.dequeueInputBuffer(-1), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        inputEnded = true
                    }
                    // Example: a sample at 30,000,000 µs of a 60,000,000 µs track gives progress
                    // 50. Once the extractor is exhausted the sample time is no longer a real
                    // position, so the report below is skipped then.
                    val audioSampleTime = audioExtractor.sampleTime
                    var progress = ((audioSampleTime * 1.0f / durationUs) * 100).toInt()
                    Log.d(TAG, "audioSampleTime==" + audioSampleTime + ",,progress==" + progress);
                    if (!inputEnded) callBack?.onProgress(progress)
                    val extractorFlags = audioExtractor.sampleFlags
                    // A timeout of -1 waits until the codec frees an input buffer, so no sample or
                    // decoded buffer is skipped.
                    val inputBufferIndex = if (inputEnded) -1 else audioDecoder.dequeueInputBuffer(-1)
                    if (inputBufferIndex >= 0) {
                        val decodeInputBuffer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) audioDecoder.getInputBuffer(inputBufferIndex) else audioDecoder.inputBuffers[inputBufferIndex]
                        decodeInputBuffer!!.clear()
                        decodeInputBuffer.put(audioByteBuffer)
                        audioDecoder.queueInputBuffer(inputBufferIndex, 0, readSampleSize, audioSampleTime, extractorFlags)
                    }
                    // After end of input this waits without limit, so the decoder's final buffers
                    // and its end-of-stream flag are not missed.
                    var audioDecoderOutputBufferIndex = audioDecoder.dequeueOutputBuffer(bufferInfoAudioDecoderOut, if (inputEnded) -1 else timeoutUs)
                    while (audioDecoderOutputBufferIndex >= 0) {//获取解码后的数据
                        // The decoder's time and flags go with its buffer, so its end of stream
                        // reaches the encoder too.
                        val outputEnded = bufferInfoAudioDecoderOut.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                        var outputBuffer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) audioDecoder.getOutputBuffer(audioDecoderOutputBufferIndex) else audioDecoder.outputBuffers[audioDecoderOutputBufferIndex]
                        // Each decoded buffer is copied whole into one encoder input buffer, so
                        // the encoder's buffer must be able to hold it.
                        val encoderInputIndex = audioEncoder.dequeueInputBuffer(-1)
                        if (encoderInputIndex >= 0) {
                            val encodeInputBuffer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) audioEncoder.getInputBuffer(encoderInputIndex) else audioEncoder.inputBuffers[encoderInputIndex]
                            encodeInputBuffer!!.clear()
                            encodeInputBuffer.put(outputBuffer!!)
                            audioEncoder.queueInputBuffer(encoderInputIndex, 0, outputBuffer!!.limit(), bufferInfoAudioDecoderOut.presentationTimeUs, bufferInfoAudioDecoderOut.flags)
                        }
                        // Once the decoder has passed on end of stream, the encoder is waited on
                        // without limit until it flushes its last frames.
                        var audioEncoderOutputBufferIndex = audioEncoder.dequeueOutputBuffer(bufferInfoAudioEncoderOut, if (outputEnded) -1 else timeoutUs)
                        while (audioEncoderOutputBufferIndex >= 0) {
                            outputBuffer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) audioEncoder.getOutputBuffer(audioEncoderOutputBufferIndex) else audioEncoder.outputBuffers[audioEncoderOutputBufferIndex]
                            // Example: a 371-byte AAC frame gives a 378-byte array, and 378 is the
                            // frame length stored in the header, since ADTS counts the header too.
                            val byteBufferSize = outputBuffer!!.limit() + 7 //数据长度+7字节ADTS头
                            val chunkAudio = ByteArray(byteBufferSize)
                            // The header fills bytes 0–6 first; the encoded payload is then copied
                            // in starting at offset 7.
                            addADTStoPacket(chunkAudio, chunkAudio.size, channelCount, sourceSampleRate)
                            outputBuffer!!.get(chunkAudio, 7, outputBuffer!!.limit())
                            // The encoder's last buffer may be empty: no header is written for it.
                            if (bufferInfoAudioEncoderOut.size > 0) targetFileOutputStream.write(chunkAudio)
                            audioEncoder.releaseOutputBuffer(audioEncoderOutputBufferIndex, false)
                            // The encoder's end of stream ends the whole conversion; the codecs
                            // are then stopped after the loop.
                            if (bufferInfoAudioEncoderOut.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                                break@loop
                            }
                            audioEncoderOutputBufferIndex = audioEncoder.dequeueOutputBuffer(bufferInfoAudioEncoderOut, if (outputEnded) -1 else timeoutUs)
                        }
                        audioDecoder.releaseOutputBuffer(audioDecoderOutputBufferIndex, false)
                        // Blocks only while input has ended and the decoder has not yet emitted
                        // its end of stream; otherwise a short timeout lets the outer loop read
                        // the next sample.
                        audioDecoderOutputBufferIndex = audioDecoder.dequeueOutputBuffer(bufferInfoAudioDecoderOut, if (inputEnded && !outputEnded) -1 else timeoutUs)
                    }
                    audioExtractor.advance()
                }
                // Normal shutdown order: stop both codecs, release them, then flush and close the
                // file before reporting success.
                audioExtractor.unselectTrack(encodedTrack)
                audioEncoder.stop()
                audioDecoder.stop()
                audioDecoder.release()
                audioEncoder.release()
                targetFileOutputStream.flush()
                targetFileOutputStream.close()
                Log.d(TAG, "encode finish , costTime: ${System.currentTimeMillis() - startTime}")
                callBack?.onSuccess(dstPath)
            } catch (e: Exception) {
                Log.e(TAG, e.toString())
                e.printStackTrace()
                // Any exception in the steps above ends up here. The output file may already exist
                // at dstPath with part of the frames written.
                callBack?.onError("-Ox000006", e.toString())
            } finally {
                // Runs on every exit, including the early return for AAC input and the error path,
                // so the extractor, the codecs and the stream are released there too.
                audioExtractor?.release()
                audioDecoder?.release()
                audioEncoder?.release()
                targetFileOutputStream?.close()
            }
        }

        /**
         * Writes a 7-byte ADTS header with no CRC into packet[0..6]. packetLen is the whole frame
         * length, header included, and goes into a 13-bit field.
         */
        private fun addADTStoPacket(packet: ByteArray, packetLen: Int, channelCount: Int, sampleRate: Int) {
            val profile = 2 // AAC LC
            // The index of the encoder's sample rate in the ADTS table: 4 for 44100 Hz, 3 for 48000 Hz.
            val freqIdx = intArrayOf(96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350).indexOf(sampleRate)
            // The channel count is written directly as the channel configuration: 1 for mono, 2
            // for stereo.
            val chanCfg = channelCount

            // fill in ADTS data
            packet[0] = 0xFF.toByte()
            // Completes the 12-bit sync word and marks MPEG-4, layer 0 and no CRC.
            packet[1] = 0xF1.toByte()
            // Example for 44100 Hz stereo: (1 shl 6) + (4 shl 2) + (2 shr 2) = 64 + 16 + 0 = 0x50.
            packet[2] = (((profile - 1) shl 6) + (freqIdx shl 2) + (chanCfg shr 2)).toByte()
            // Example: the stereo low bits give 2 shl 6 = 0x80, and 378 shr 11 adds 0, so the byte
            // is 0x80.
            packet[3] = (((chanCfg and 3) shl 6) + (packetLen shr 11)).toByte()
            // Example: (378 and 0x7FF) shr 3 = 47, which is 0x2F, the middle 8 bits of the length.
            packet[4] = ((packetLen and 0x7FF) shr 3).toByte()
            // Example: 378 and 7 = 2, and 2 shl 5 = 64; adding 0x1F (the top of an all-ones buffer
            // fullness) gives 0x5F.
            packet[5] = (((packetLen and 7) shl 5) + 0x1F).toByte()
            // Ends the buffer fullness bits and sets the raw data block count to one frame per
            // header.
            packet[6] = 0xFC.toByte()
        }
    }

    /**
     * 用于回调告知音频转换结果的接口
     */
    interface AudioConvertCallBack {
        /**
         * Called once per extracted sample, with the percentage of the track's duration reached so
         * far.
         */
        fun onProgress(progress: Int)
        /**
         * Receives dstPath, both after re-encoding and after the move of an AAC source.
         */
        fun onSuccess(file: String)
        /**
         * Receives a fixed code string together with the exception's text.
         */
        fun onError(code: String, msg: String)
    }

}
