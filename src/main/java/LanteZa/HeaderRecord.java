/*
 * Typed view over a RecordBase whose values sit at fixed field indexes: 0 created time, 1 modified
 * time, 2 payload, 3 expiry, 4 enabled, 5 hidden, 6 count, 9 locked and 10 read-only. Getters
 * decode the stored value, using 0 or false as the default where one is given, and setters encode
 * a value before storing it. The constructor fills in the record type, a modified time, read-only
 * and a zero expiry.
 */
package LanteZa;

class HeaderRecord extends RecordBase {
    public long getCreatedTime() {
        return this.asLong(this.getField(0), 0L);
    }

    public long getModifiedTime() {
        return this.asLong(this.getField(1), 0L);
    }

    public boolean isEnabled() {
        return this.asBoolean(this.getField(4), false);
    }

    public boolean isHidden() {
        return this.asBoolean(this.getField(5), false);
    }

    public int getCount() {
        return this.asInt(this.getField(6));
    }

    public boolean isDirty() {
        // Reads flag 1 through isFlagSet rather than any of the numbered fields.
        return this.isFlagSet(1);
    }

    public void setCreatedTime(long time) {
        this.setField(this.encodeLong(time), 0);
    }

    public void setModifiedTime(long time) {
        this.setField(this.encodeLong(time), 1);
    }

    public void setPayload(byte[] value) {
        this.setField(this.encodeBytes(value), 2);
    }

    public void setExpiry(long expiry) {
        this.setField(this.encodeLong(expiry), 3);
    }

    public void setEnabled(boolean value) {
        this.setField(this.encodeBoolean(value), 4);
    }

    public void setHidden(boolean value) {
        this.setField(this.encodeBoolean(value), 5);
    }

    public void setCount(int value) {
        this.setField(this.encodeInt(value), 6);
    }

    public void setLocked(boolean value) {
        this.setField(this.encodeBoolean(value), 9);
    }

    public void setReadOnly(boolean value) {
        this.setField(this.encodeBoolean(value), 10);
    }

    public HeaderRecord() {
        this.setModifiedTime(this.toTimeValue(20L));
        this.setType(192);
        this.setReadOnly(true);
        this.setExpiry(0L);
    }
}
