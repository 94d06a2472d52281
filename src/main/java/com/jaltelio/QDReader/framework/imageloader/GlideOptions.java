package com.jaltelio.QDReader.framework.imageloader;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options that {@link GlideRequests} keeps.
 */
public final class GlideOptions extends RequestOptions {
}
