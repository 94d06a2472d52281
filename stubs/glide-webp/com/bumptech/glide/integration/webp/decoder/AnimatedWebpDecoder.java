// Stand-in for the Glide WebP integration (com.bumptech.glide.integration.webp), which no registry serves and whose
// frame decoder is native: decodes an animated WebP (a VP8X header with the animation flag) into a WebpDrawable over
// the platform's animated drawable (Android 9 and later) or, before that, over its first frame. A still WebP is not
// handled here: Glide's own decoders make it a bitmap.
package com.bumptech.glide.integration.webp.decoder;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.DrawableResource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class AnimatedWebpDecoder implements ResourceDecoder<InputStream, WebpDrawable> {
    private final Resources mResources;

    public AnimatedWebpDecoder(Resources resources) {
        mResources = resources;
    }

    @Override
    public boolean handles(InputStream source, Options options) throws IOException {
        byte[] head = new byte[21];
        int n = 0;
        for (int read; n < head.length && (read = source.read(head, n, head.length - n)) > 0; n += read) {
        }
        return n == head.length && "RIFF".equals(new String(head, 0, 4, StandardCharsets.US_ASCII))
                && "WEBPVP8X".equals(new String(head, 8, 8, StandardCharsets.US_ASCII)) && (head[20] & 0x02) != 0;
    }

    @Override
    public Resource<WebpDrawable> decode(InputStream source, int width, int height, Options options) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = source.read(buffer)) > 0; ) {
            out.write(buffer, 0, read);
        }
        byte[] bytes = out.toByteArray();
        Drawable frames = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes)))
                : new BitmapDrawable(mResources, BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        WebpDrawable drawable = new WebpDrawable(frames, ByteBuffer.wrap(bytes));
        return new DrawableResource<WebpDrawable>(drawable) {
            @Override
            public Class<WebpDrawable> getResourceClass() {
                return WebpDrawable.class;
            }

            @Override
            public int getSize() {
                return bytes.length;
            }

            @Override
            public void recycle() {
                drawable.stop();
            }
        };
    }
}
