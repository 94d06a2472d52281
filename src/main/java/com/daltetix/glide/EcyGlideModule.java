/*
 * Glide module that caps the internal disk cache and lets Glide load PageEntity models as input
 * streams through ComicLoaderFactory.
 */
package com.daltetix.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.belveren.entity.db.PageEntity;
import com.belveren.imageloader.ComicLoaderFactory;

import java.io.InputStream;

public class EcyGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 30 * 1024 * 1024 = 31,457,280 bytes, the limit for the cache kept in the app's internal
        // cache directory.
        int diskCacheSize = 30 * 1024 * 1024;//30MB
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, diskCacheSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(PageEntity.class, InputStream.class, new ComicLoaderFactory());

    }
}
