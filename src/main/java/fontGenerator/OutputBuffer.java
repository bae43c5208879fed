/*
 * Writes values into a fixed-capacity heap ByteBuffer at its current position. The checked writes
 * compare the value as unsigned against a maximum and throw an out-of-range error before anything
 * is written. Writing past the capacity makes the ByteBuffer throw.
 */
package fontGenerator;

import java.nio.ByteBuffer;

public final class OutputBuffer
{
    private final ByteBuffer buffer;
    
    public OutputBuffer(final int capacity) {
        this.buffer = ByteBuffer.allocate(capacity);
    }
    
    public final ByteBuffer getBuffer() {
        return this.buffer;
    }
    
    // moves the position forward to the next multiple of the given value
    public final void align(final int moduler) {
        // A modulus of zero or less leaves the position unchanged.
        if (moduler <= 0) {
            return;
        }
        final int position = this.buffer.position();
        if (position % moduler != 0) {
            // Position 5 with modulus 4 moves to 8; the skipped bytes are not written.
            final int module = position + (moduler - position % moduler);
            this.buffer.position(module);
        }
    }
    
    public final void putByte(final byte value) {
        this.buffer.put(value);
    }
    
    public final void putChar(final char value) {
        this.buffer.putChar(value);
    }
    
    public final void putInt(final int value) {
        this.buffer.putInt(value);
    }
    
    /**
     * min is not compared here; it only goes into the error that is thrown.
     */
    public final void putUnsignedShort(final int value, final int min) {
        this.checkedPutShort(value, 65535, min);
    }
    
    private void checkedPutShort(final int value, final int maxValue, final int thrown_min) {
        check(value, maxValue, thrown_min);
        this.putChar((char)value);
    }
    
    public final void putUnsignedByte(final int value, final int min) {
        this.checkedPutByte(value, 255, min);
    }
    
    private void checkedPutByte(final int value, final int maxValue, final int thrown_min) {
        check(value, maxValue, thrown_min);
        this.putByte((byte)value);
    }
    
    // compares both values as unsigned 32-bit numbers
    private static void check(final int v, final int m, final int min) {
        // Masking makes negative ints large: -1 becomes 4294967295, which is above 65535, so
        // negative values are rejected as well.
        final long value = v & 0xFFFFFFFFL;
        final long max = m & 0xFFFFFFFFL;
        if (value > max) {
            throw ParameterRegion.create(false).outOfRange(min, value, max);
        }
    }
}
