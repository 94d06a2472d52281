// Stand-in for the Flutter engine (io.flutter), which no registry serves and which cannot run here: values of the
// kinds that channels carry (null, Boolean, Integer, Long, Double, String, byte[], List, Map) in a tagged
// binary form of this stand-in's own. Maps come back as HashMap, lists as ArrayList.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    private static final byte NULL = 0;
    private static final byte TRUE = 1;
    private static final byte FALSE = 2;
    private static final byte INT = 3;
    private static final byte LONG = 4;
    private static final byte DOUBLE = 5;
    private static final byte STRING = 6;
    private static final byte BYTES = 7;
    private static final byte LIST = 8;
    private static final byte MAP = 9;

    @Override
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        writeValue(new DataOutputStream(bytes), message);
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        // The caller's buffer keeps its position because a duplicate is read, whereas Flutter's
        // codec reads the message buffer itself and sets it to native byte order.
        ByteBuffer buffer = message.duplicate();
        Object value = readValue(buffer);
        if (buffer.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return value;
    }

    /**
     * Typed arrays (int[], long[], double[], float[]) and BigInteger reach the throw below, though
     * Flutter's codec encodes them; its protected writeValue also takes a ByteArrayOutputStream,
     * not a DataOutputStream.
     */
    void writeValue(DataOutputStream out, Object value) {
        try {
            if (value == null) {
                out.writeByte(NULL);
            } else if (value instanceof Boolean) {
                out.writeByte((Boolean) value ? TRUE : FALSE);
            } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                out.writeByte(INT);
                out.writeInt(((Number) value).intValue());
            } else if (value instanceof Long) {
                out.writeByte(LONG);
                out.writeLong((Long) value);
            } else if (value instanceof Double || value instanceof Float) {
                out.writeByte(DOUBLE);
                out.writeDouble(((Number) value).doubleValue());
            } else if (value instanceof CharSequence) {
                out.writeByte(STRING);
                writeBytes(out, value.toString().getBytes(StandardCharsets.UTF_8));
            } else if (value instanceof byte[]) {
                out.writeByte(BYTES);
                writeBytes(out, (byte[]) value);
            } else if (value instanceof List) {
                List<?> list = (List<?>) value;
                out.writeByte(LIST);
                out.writeInt(list.size());
                for (Object item : list) {
                    writeValue(out, item);
                }
            } else if (value instanceof Map) {
                Map<?, ?> map = (Map<?, ?>) value;
                out.writeByte(MAP);
                out.writeInt(map.size());
                for (Map.Entry<?, ?> entry : map.entrySet()) {
                    writeValue(out, entry.getKey());
                    writeValue(out, entry.getValue());
                }
            } else {
                throw new IllegalArgumentException("Unsupported value: " + value);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeBytes(DataOutputStream out, byte[] bytes) throws IOException {
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static byte[] readBytes(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.getInt()];
        buffer.get(bytes);
        return bytes;
    }

    /**
     * Package-private here, and there is no readValueOfType hook as in Flutter's codec, so a
     * subclass cannot add type tags of its own.
     */
    Object readValue(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        byte type = buffer.get();
        switch (type) {
            case NULL:
                return null;
            case TRUE:
                return Boolean.TRUE;
            case FALSE:
                return Boolean.FALSE;
            case INT:
                return buffer.getInt();
            case LONG:
                return buffer.getLong();
            case DOUBLE:
                return buffer.getDouble();
            case STRING:
                return new String(readBytes(buffer), StandardCharsets.UTF_8);
            case BYTES:
                return readBytes(buffer);
            case LIST: {
                int size = buffer.getInt();
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(buffer));
                }
                return list;
            }
            case MAP: {
                int size = buffer.getInt();
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    Object key = readValue(buffer);
                    map.put(key, readValue(buffer));
                }
                return map;
            }
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }
}
