package buffer;

import java.io.IOException;

/**
 * Supplier of bytes. read appends up to byteCount bytes to sink and returns how many it added, or
 * -1 at the end of input.
 */
interface Source {

    long read(ByteStore sink, long byteCount) throws IOException;
}
