package com.ixlefen.cooperate.adsdk.model;

/** Which books the user prefers; getValue is the "sex" sent to the ad server. */
public enum UserLike {
    UNKNOWN(0), BOY(1), GIRL(2);

    private final int value;

    UserLike(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
