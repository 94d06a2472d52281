// Stand-in for the Glide WebP integration's module (com.bumptech.glide.integration.webp), which no registry serves:
// registers its decoder of animated WebP ahead of Glide's own, for streams and for the buffers of Glide's disk cache,
// and the encoder that puts a decoded one in that cache.
// Glide finds it through the manifest's meta-data (value "GlideModule"), where a library's manifest would put it.
package com.bumptech.glide.integration.webp;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.webp.decoder.AnimatedWebpDecoder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableEncoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class WebpGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        AnimatedWebpDecoder stream = new AnimatedWebpDecoder(context.getResources());
        registry.prepend(InputStream.class, WebpDrawable.class, stream);
        registry.prepend(ByteBuffer.class, WebpDrawable.class, new ResourceDecoder<ByteBuffer, WebpDrawable>() {
            @Override
            public boolean handles(ByteBuffer source, Options options) throws IOException {
                return stream.handles(ByteBufferUtil.toStream(source), options);
            }

            @Override
            public Resource<WebpDrawable> decode(ByteBuffer source, int width, int height, Options options) throws IOException {
                return stream.decode(ByteBufferUtil.toStream(source), width, height, options);
            }
        });
        registry.prepend(WebpDrawable.class, new WebpDrawableEncoder());
    }
}
