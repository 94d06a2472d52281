/*
 * Adds a book id to the positions and operations of a config request, and can be created only
 * through its Builder. Builder.build always passes null pass-through info, so getPassThroughInfo
 * on these params returns null.
 */
package com.ixlefen.cooperate.adsdk.config;

import com.ixlefen.cooperate.adsdk.config.interf.IPassThroughInfo;

import java.util.List;

/** A config request for the ads of one book. */
public class LoadBookAdConfigParams extends LoadConfigParams {
    private final String bookId;

    /**
     * Private, so every instance comes from Builder.build.
     */
    private LoadBookAdConfigParams(String bookId, List<Long> positions, List<Long> operations, IPassThroughInfo passThroughInfo) {
        super(positions, operations, passThroughInfo);
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    @Override
    public String toString() {
        // Prints the book id with the inherited lists; the pass-through info is left out.
        return "LoadBookAdConfigParams{bookId=" + bookId + ", positions=" + getPositions() + ", operations=" + getOperations() + "}";
    }

    public static class Builder {
        private String bookId;
        private List<Long> positions;
        private List<Long> operations;

        public Builder setBookId(String bookId) {
            this.bookId = bookId;
            return this;
        }

        public Builder setPositions(List<Long> positions) {
            this.positions = positions;
            return this;
        }

        public Builder setOperations(List<Long> operations) {
            this.operations = operations;
            return this;
        }

        /**
         * Any setter that was never called leaves its field null in the result.
         */
        public LoadBookAdConfigParams build() {
            return new LoadBookAdConfigParams(bookId, positions, operations, null);
        }
    }
}
