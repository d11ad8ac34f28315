/*
 * Holds state for reading EBML elements from an extractor input and decodes fixed-length
 * big-endian integers through a shared 8-byte scratch buffer.
 */
package media.ebml;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.mkv.EbmlProcessor;

import java.io.IOException;
import java.util.ArrayDeque;

public final class EbmlReader implements ElementListener {
    public final VarIntReader reader = new VarIntReader();
    public final byte[] scratch = new byte[8];
    public int depth;
    public EbmlProcessor processor;
    public final ArrayDeque<Element> elementStack = new ArrayDeque<>();
    public int state;
    public long position;

    // Reads a big-endian unsigned integer of the given byte length.
    public final long readVarInt(ExtractorInput input, int byteLength) throws IOException {
        // The byteLength must be 0 to 8 to fit scratch; 0 returns 0.
        input.readFully(scratch, 0, byteLength);

        long value = 0;

        for (int i = 0; i < byteLength; ++i) {
            // Masking with 255 stops sign extension: bytes 0x01 0xFF give 511, not -1.
            value = value << 8 | scratch[i] & 255;
        }

        return value;
    }

    /**
     * Pairs an element's id with its size; it is the entry type of elementStack.
     */
    public static final class Element {
        public final int id;
        public final long size;

        public Element(int id, long size) {
            this.id = id;
            this.size = size;
        }
    }
}
