// Stand-in for the Glide WebP integration (com.bumptech.glide.integration.webp), which no registry serves: writes an
// animated WebP's own bytes to Glide's disk cache (a request that caches its result asks for an encoder), from which
// AnimatedWebpDecoder decodes it again.
package com.bumptech.glide.integration.webp.decoder;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.File;
import java.io.IOException;

public class WebpDrawableEncoder implements ResourceEncoder<WebpDrawable> {

    @Override
    public EncodeStrategy getEncodeStrategy(Options options) {
        return EncodeStrategy.SOURCE;
    }

    @Override
    public boolean encode(Resource<WebpDrawable> data, File file, Options options) {
        try {
            ByteBufferUtil.toFile(data.get().getBuffer(), file);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
