/*
 * Holds the error codes for video generation. SUCCESS is an Int while every other code is a
 * String, so callers must compare each code against a value of its own type.
 */
package com.daltetix.hxmediamanage

/**
 * 视频生成错误码
 * */
class ErrorCode {
    companion object {
        const val SUCCESS = 0
        const val VOICE_URL_IS_EMPTY = "-0x000001"
        const val DOWNLOAD_ERROR = "-0x000002"
        const val IMAGE_STRING_ERROR = "-0X000003"
        const val GENERATE_MP4_ERROR = "-0x000004"
        const val FILE_NOT_EXIST = "-0X0000005"
        const val CONVERT_AUDIO_ERROR = "-Ox000006"
        const val MUXVIDEO_ERROR = "-Ox000007"
        const val MUXAUDION_ERROR = "-0x000008"
        const val UNKOWN_ERROR = "-0x000009"
    }
}
