/*
 * Checks that bytes pass through the buffered streams unchanged across 2048-byte segment
 * boundaries, on both the write side and the read side.
 */
package buffer;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import org.junit.Test;

/** The byte streams carry more than one 2048-byte segment unchanged. */
public class BufferStreamsTest {
    /**
     * 5000 bytes fill two whole 2048-byte segments (4096) and leave 904 in a third; the fixed seed
     * keeps the data the same on every run.
     */
    private static final byte[] DATA = new byte[5000];

    static {
        new Random(16).nextBytes(DATA);
    }

    @Test
    public void outputStreamPassesOnCompleteSegmentsThenTheRestOnClose() throws IOException {
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        BufferOutputStream out = new BufferOutputStream(new Buffer(sink));
        out.write(DATA[0]);
        out.write(DATA, 1, DATA.length - 1);
        // Only the two complete segments should reach the sink before close; the 904-byte tail
        // waits until close writes it.
        assertEquals(4096, sink.size());
        out.close();
        assertArrayEquals(DATA, sink.toByteArray());
        assertThrows(IOException.class, () -> out.write(1));
    }

    @Test
    public void inputStreamReadsAcrossSegmentsToTheEnd() throws IOException {
        Source source = new Source() {
            int pos;

            public long read(ByteStore sink, long byteCount) {
                if (pos == DATA.length) return -1;
                int n = (int) Math.min(byteCount, DATA.length - pos);
                sink.write(DATA, pos, n);
                pos += n;
                return n;
            }
        };
        BufferInputStream in = new BufferInputStream(new RealBufferedSource(source));
        byte[] read = new byte[DATA.length];
        read[0] = (byte) in.read();
        // A single read may return fewer bytes than asked, so the loop advances n by each count
        // and requires progress every time.
        for (int n = 1, got; n < read.length; n += got) assertTrue((got = in.read(read, n, read.length - n)) > 0);
        assertArrayEquals(DATA, read);
        assertEquals(-1, in.read());
        in.close();
        assertThrows(IOException.class, in::read);
    }
}
