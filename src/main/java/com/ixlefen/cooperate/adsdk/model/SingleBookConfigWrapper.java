package com.ixlefen.cooperate.adsdk.model;

/** The ad config of one book as last loaded, with the version it was requested against. */
public class SingleBookConfigWrapper {
    private final String bookId;
    private final long version;
    private final AdConfigDataResponse adConfigDataResponse;

    public SingleBookConfigWrapper(String bookId, long version, AdConfigDataResponse adConfigDataResponse) {
        this.bookId = bookId;
        this.version = version;
        this.adConfigDataResponse = adConfigDataResponse;
    }

    public String getBookId() {
        return bookId;
    }

    public long getVersion() {
        return version;
    }

    public AdConfigDataResponse getAdConfigDataResponse() {
        return adConfigDataResponse;
    }
}
