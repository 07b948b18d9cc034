/*
 * Stores a record's fields as byte arrays keyed by slot number, with helpers that encode numbers
 * and booleans into those bytes and decode them back. A missing slot decodes to a default. Every
 * setField marks the record dirty through the flags bitmask, and isFlagSet tests that bitmask.
 */
package LanteZa;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * A record of numbered field slots, each holding its value's bytes (big-endian numbers, one byte
 * for a boolean), with a type and flags. Setting a field sets the dirty flag, 1.
 */
class RecordBase {
    static final int DIRTY = 1;

    private final Map<Integer, byte[]> fields = new HashMap<Integer, byte[]>();
    int type;
    int flags;

    protected byte[] getField(int slot) {
        return this.fields.get(slot);
    }

    protected void setField(byte[] value, int slot) {
        this.fields.put(slot, value);
        // The dirty bit is ORed in on every put, even when the slot already held the same bytes,
        // and nothing here clears it.
        this.flags |= DIRTY;
    }

    protected boolean isFlagSet(int flag) {
        return (this.flags & flag) != 0;
    }

    protected void setType(int type) {
        this.type = type;
    }

    /**
     * A time value, in milliseconds, from a count of seconds.
     */
    protected long toTimeValue(long seconds) {
        // For example, 90 seconds gives 90000 milliseconds.
        return seconds * 1000L;
    }

    protected long asLong(byte[] value, long defaultValue) {
        // Reads the first eight bytes as a big-endian long, so a shorter array throws
        // BufferUnderflowException.
        return value == null ? defaultValue : ByteBuffer.wrap(value).getLong();
    }

    protected int asInt(byte[] value) {
        return value == null ? 0 : ByteBuffer.wrap(value).getInt();
    }

    protected boolean asBoolean(byte[] value, boolean defaultValue) {
        return value == null ? defaultValue : value[0] != 0;
    }

    protected byte[] encodeLong(long value) {
        return ByteBuffer.allocate(8).putLong(value).array();
    }

    protected byte[] encodeInt(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    protected byte[] encodeBoolean(boolean value) {
        return new byte[] {(byte) (value ? 1 : 0)};
    }

    protected byte[] encodeBytes(byte[] value) {
        // The array is stored as given, not copied, so later changes to it show in the record.
        return value;
    }
}
