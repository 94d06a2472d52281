// Stand-in for Conceal (com.facebook.crypto), which Hawk uses and whose served AAR holds native code that cannot
// load here: the name that data is bound to; decrypting under another name fails.
package com.facebook.crypto;

import java.nio.charset.StandardCharsets;

public class Entity {
    private final byte[] bytes;

    private Entity(String name) {
        bytes = name.getBytes(StandardCharsets.UTF_8);
    }

    public static Entity create(String name) {
        return new Entity(name);
    }

    public byte[] getBytes() {
        return bytes.clone();
    }
}
