/*
 * Immutable image request options, made by the nested Builder and read by YWImageLoader.toOptions.
 * getRequestConfig returns one shared default; callers get a changed copy through newBuilder, so
 * the shared default stays as built.
 */
package com.ixlefen.component.imageloader;

/**
 * Options of an image request (size, placeholder and error images, rounded corners). The shared
 * default is copied through newBuilder and changed per request.
 */
public class RequestOptionsConfig {
    /**
     * Every field zero or false, so toOptions adds nothing: no override size, placeholder, error
     * image or rounding.
     */
    private static final RequestConfig DEFAULT = new RequestConfig.Builder().build();

    public static RequestConfig getRequestConfig() {
        return DEFAULT;
    }

    /**
     * All fields are final and set only from a Builder, so one config can serve many requests.
     */
    public static class RequestConfig {
        private final int overrideWidth;
        private final int overrideHeight;
        private final int placeHolderResId;
        private final int errorResId;
        private final boolean roundedCorners;
        private final int roundRadius;

        private RequestConfig(Builder builder) {
            overrideWidth = builder.overrideWidth;
            overrideHeight = builder.overrideHeight;
            placeHolderResId = builder.placeHolderResId;
            errorResId = builder.errorResId;
            roundedCorners = builder.roundedCorners;
            roundRadius = builder.roundRadius;
        }

        /**
         * Copies all six fields into a fresh Builder; changing it leaves this config as it is.
         * Example: getRequestConfig().newBuilder().roundedCorners(true).roundRadius(8).build().
         */
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.overrideWidth = overrideWidth;
            builder.overrideHeight = overrideHeight;
            builder.placeHolderResId = placeHolderResId;
            builder.errorResId = errorResId;
            builder.roundedCorners = roundedCorners;
            builder.roundRadius = roundRadius;
            return builder;
        }

        public int getOverrideWidth() {
            return overrideWidth;
        }

        public int getOverrideHeight() {
            return overrideHeight;
        }

        public int getPlaceHolderResId() {
            return placeHolderResId;
        }

        public int getErrorResId() {
            return errorResId;
        }

        public boolean isRoundedCorners() {
            return roundedCorners;
        }

        public int getRoundRadius() {
            return roundRadius;
        }

        public static class Builder {
            private int overrideWidth;
            private int overrideHeight;
            private int placeHolderResId;
            private int errorResId;
            private boolean roundedCorners;
            private int roundRadius;

            /**
             * Takes effect only when overrideHeight is also above zero.
             */
            public Builder overrideWidth(int width) {
                overrideWidth = width;
                return this;
            }

            public Builder overrideHeight(int height) {
                overrideHeight = height;
                return this;
            }

            /**
             * Zero means no placeholder; toOptions skips it.
             */
            public Builder placeHolderResId(int resId) {
                placeHolderResId = resId;
                return this;
            }

            public Builder errorResId(int resId) {
                errorResId = resId;
                return this;
            }

            /**
             * Has no effect unless roundRadius is above zero.
             */
            public Builder roundedCorners(boolean rounded) {
                roundedCorners = rounded;
                return this;
            }

            public Builder roundRadius(int radius) {
                roundRadius = radius;
                return this;
            }

            /**
             * Each call makes a new config from the current values, so one builder can produce
             * several.
             */
            public RequestConfig build() {
                return new RequestConfig(this);
            }
        }
    }
}
