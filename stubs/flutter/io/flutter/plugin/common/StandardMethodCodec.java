// Stand-in for the Flutter engine (io.flutter), which no registry serves and which cannot run here: method calls
// and their replies (a success value, or an error code, message and details) in bytes.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;

public final class StandardMethodCodec implements MethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec(StandardMessageCodec.INSTANCE);

    private static final byte SUCCESS = 0;
    private static final byte ERROR = 1;

    private final StandardMessageCodec messageCodec;

    public StandardMethodCodec(StandardMessageCodec messageCodec) {
        this.messageCodec = messageCodec;
    }

    @Override
    public ByteBuffer encodeMethodCall(MethodCall call) {
        return encode(null, call.method, call.arguments);
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer message) {
        ByteBuffer buffer = message.duplicate();
        Object method = messageCodec.readValue(buffer);
        Object arguments = messageCodec.readValue(buffer);
        if (!(method instanceof String) || buffer.hasRemaining()) {
            throw new IllegalArgumentException("Method call corrupted");
        }
        return new MethodCall((String) method, arguments);
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return encode(SUCCESS, result);
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        // A Throwable given as details throws IllegalArgumentException from writeValue, whereas
        // Flutter's StandardMethodCodec writes its stack trace as a string.
        return encode(ERROR, errorCode, errorMessage, errorDetails);
    }

    /** The result of a success envelope; an error envelope throws FlutterException. */
    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        ByteBuffer buffer = envelope.duplicate();
        byte flag = buffer.get();
        if (flag == SUCCESS) {
            Object result = messageCodec.readValue(buffer);
            if (!buffer.hasRemaining()) {
                return result;
            }
        } else if (flag == ERROR) {
            Object code = messageCodec.readValue(buffer);
            Object message = messageCodec.readValue(buffer);
            Object details = messageCodec.readValue(buffer);
            if (code instanceof String && (message == null || message instanceof String) && !buffer.hasRemaining()) {
                throw new FlutterException((String) code, (String) message, details);
            }
        }
        throw new IllegalArgumentException("Envelope corrupted");
    }

    private ByteBuffer encode(Byte flag, Object... values) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (flag != null) {
            bytes.write(flag);
        }
        for (Object value : values) {
            messageCodec.writeValue(out, value);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }
}
