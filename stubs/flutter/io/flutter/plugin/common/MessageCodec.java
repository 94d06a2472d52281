// Stand-in for the Flutter engine (io.flutter), which no registry serves and which cannot run here: turns channel
// messages into bytes and back.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MessageCodec<T> {
    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
