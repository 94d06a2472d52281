// Stand-in for the Flutter engine (io.flutter), which no registry serves and which cannot run here: a named channel
// of events: when the other side listens, the stream handler gets a sink whose events are sent to it.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;
    /**
     * Always the standard method codec here; Flutter's EventChannel also has a constructor that
     * takes a MethodCodec.
     */
    private final StandardMethodCodec codec = StandardMethodCodec.INSTANCE;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            private final AtomicReference<EventSink> activeSink = new AtomicReference<>();

            @Override
            public void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply) {
                MethodCall call = codec.decodeMethodCall(message);
                try {
                    if ("listen".equals(call.method)) {
                        EventSink sink = new Sink();
                        if (activeSink.getAndSet(sink) != null) {
                            // A throw from this onCancel falls to the catch below, so the new
                            // listen fails with an error reply and its sink is cleared; Flutter's
                            // EventChannel logs such a throw and still goes on to onListen.
                            handler.onCancel(null);
                        }
                        handler.onListen(call.arguments, sink);
                        reply.reply(codec.encodeSuccessEnvelope(null));
                    } else if ("cancel".equals(call.method)) {
                        if (activeSink.getAndSet(null) == null) {
                            reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
                            return;
                        }
                        handler.onCancel(call.arguments);
                        reply.reply(codec.encodeSuccessEnvelope(null));
                    } else {
                        reply.reply(null);
                    }
                } catch (RuntimeException e) {
                    activeSink.set(null);
                    reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                }
            }

            final class Sink implements EventSink {
                private boolean ended;

                @Override
                public void success(Object event) {
                    if (!ended && activeSink.get() == this) {
                        messenger.send(name, codec.encodeSuccessEnvelope(event));
                    }
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    if (!ended && activeSink.get() == this) {
                        messenger.send(name, codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                    }
                }

                @Override
                public void endOfStream() {
                    if (!ended && activeSink.get() == this) {
                        ended = true;
                        messenger.send(name, null);
                    }
                }
            }
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
