/*
 * Reads an EBML varint in two steps: the first byte's highest set bit gives the total length, then
 * the remaining bytes are appended big-endian. state records that the first byte was read, so a
 * call interrupted while reading the rest resumes without reading it again; reset clears that.
 */
package media.ebml;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.IOException;

/** Reads EBML variable-length integers: the leading one bit of the first byte gives the length. */
public final class VarIntReader {

    /**
     * Index i holds the marker bit for a varint of i + 1 bytes.
     */
    private static final long[] MASKS = {0x80L, 0x40L, 0x20L, 0x10L, 0x08L, 0x04L, 0x02L, 0x01L};

    private final byte[] scratch = new byte[8];
    /**
     * 0 means the next call starts with a first byte; 1 means scratch[0] and length are already
     * set.
     */
    private int state;
    private int length;

    public void reset() {
        state = 0;
        length = 0;
    }

    public int getLastLength() {
        return length;
    }

    public long readUnsignedVarint(ExtractorInput input, boolean allowEndOfInput, boolean removeLengthMask,
                                   int maximumAllowedLength) throws IOException {
        if (state == 0) {
            if (!input.readFully(scratch, 0, 1, allowEndOfInput)) {
                // Only reached when allowEndOfInput is true and the input ended before the first
                // byte.
                return C.RESULT_END_OF_INPUT;
            }
            length = parseUnsignedVarintLength(scratch[0] & 0xFF);
            // A first byte of 0 has no marker bit, which is more than eight bytes and cannot be
            // read.
            if (length == C.LENGTH_UNSET) {
                throw new IllegalStateException("No valid varint length mask found");
            }
            state = 1;
        }
        // The first byte has already been consumed when this limit is reported.
        if (length > maximumAllowedLength) {
            state = 0;
            return C.RESULT_MAX_LENGTH_EXCEEDED;
        }
        if (length != 1) {
            // Reads without allowing end of input, so a cut varint throws instead of returning a
            // partial value.
            input.readFully(scratch, 1, length - 1);
        }
        state = 0;
        return assembleVarint(scratch, length, removeLengthMask);
    }

    public static int parseUnsignedVarintLength(int firstByte) {
        for (int i = 0; i < MASKS.length; i++) {
            // Example: 0x1A has its first set bit at 0x10, index 3, so the varint is 4 bytes long.
            if ((MASKS[i] & firstByte) != 0) {
                return i + 1;
            }
        }
        return C.LENGTH_UNSET;
    }

    public static long assembleVarint(byte[] varintBytes, int varintLength, boolean removeLengthMask) {
        long value = varintBytes[0] & 0xFFL;
        if (removeLengthMask) {
            // Example: bytes 0x41 0x02 with length 2 clear the 0x40 marker, leaving 0x01, then
            // shift in 0x02 for 0x0102 = 258; without removing the mask the result is 0x4102.
            value &= ~MASKS[varintLength - 1];
        }
        for (int i = 1; i < varintLength; i++) {
            value = (value << 8) | (varintBytes[i] & 0xFFL);
        }
        return value;
    }
}
