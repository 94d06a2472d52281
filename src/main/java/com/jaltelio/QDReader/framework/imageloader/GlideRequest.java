/*
 * Request builder type that hands the Glide instance, the request manager, the target resource
 * class and the context straight to Glide's RequestBuilder, and adds nothing of its own.
 */
package com.jaltelio.QDReader.framework.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * The program's request builder, made by {@link GlideRequests#as}.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
