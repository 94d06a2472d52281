/*
 * Produces load data for a URL whose fetcher reports an IOException as soon as loading starts, so
 * the image request fails without touching the network; QDGlideModelLoader calls it directly when
 * wifi is required but absent.
 */
package com.jaltelio.QDReader.framework.imageloader;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.IOException;
import java.io.InputStream;

public class WifiOnlyModelLoader implements ModelLoader<GlideUrl, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // Keyed by the URL model itself.
        return new LoadData<>(new ObjectKey(model), new DataFetcher<InputStream>() {

            @Override
            public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
                callback.onLoadFailed(new IOException("Forced Glide network failure"));
            }

            // Nothing is opened, so there is nothing to release or cancel.
            @Override
            public void cleanup() {

            }

            @Override
            public void cancel() {

            }

            @Override
            public Class<InputStream> getDataClass() {
                return null;
            }

            @Override
            public DataSource getDataSource() {
                return null;
            }
        });
    }

    @Override
    public boolean handles(GlideUrl model) {
        // Claims no model; it is reached through direct calls such as the one in
        // QDGlideModelLoader.
        return false;
    }
}
