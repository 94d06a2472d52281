// Stand-in for the Flutter engine (io.flutter), which no registry serves and which cannot run here: a two-way
// carrier of binary messages on named channels between the platform side and the Dart side.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    void send(String channel, ByteBuffer message);

    /** Sends a message; callback gets the other side's reply, or null when no handler is set there. */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** Sets (or, with null, clears) the handler of messages that arrive on the channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
