package com.jaltelio.QDReader.comic.bitmap.references;

/**
 * Generic, so one releaser type can serve any kind of resource.
 */
public interface ResourceReleaser<T> {

    /**
     * Releases the value for reuse or to be garbage collected.
     * The value cannot be used once it's released.
     */
    public void release(T value);
}
