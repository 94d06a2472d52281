package com.ixlefen.cooperate.adsdk.util;

public final class Preconditions {

    private Preconditions() {
    }

    /** Whether the object is there. */
    public static boolean checkNotNull(Object object) {
        return object != null;
    }

    /**
     * Whether the object is there; with throwIfNull a missing object is a caller's mistake and
     * throws NullPointerException.
     */
    public static boolean checkNotNull(Object object, boolean throwIfNull) {
        if (object == null && throwIfNull) {
            throw new NullPointerException("argument must not be null");
        }
        return object != null;
    }
}
