/*
 * Glide loader, built by Factory, that claims every GlideUrl and decides on each request whether
 * network loading may go ahead. If the wifi-only setting is off or wifi is available, it yields
 * null load data; otherwise it hands the request to WifiOnlyModelLoader, whose fetcher fails at
 * once.
 */
package com.jaltelio.QDReader.framework.imageloader;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;

import java.io.InputStream;

public class QDGlideModelLoader implements ModelLoader<GlideUrl, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // Checked on every request, so a change to the setting or to the network applies from the
        // next load.
        if (!GlideImageLoaderConfig.ONLY_WIFI || NetworkUtil.isWifiAvailable()) {
            return new ModelLoader<GlideUrl, InputStream>() {
                @Override
                public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
                    return null;
                }

                @Override
                public boolean handles(GlideUrl model) {
                    return false;
                }
            }.buildLoadData(model, width, height, options);
        } else {
            return new WifiOnlyModelLoader().buildLoadData(model, width, height, options);
        }
    }

    @Override
    public boolean handles(GlideUrl model) {
        // True so that this loader is consulted for any URL.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new QDGlideModelLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
