package media.ebml;

import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.IOException;

/** Reads an element's fixed-width unsigned integer value from the input. */
public interface ElementListener {

    long readVarInt(ExtractorInput input, int byteLength) throws IOException;
}
