package buffer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Write side: bytes collect in head and go on to the output stream a full segment at a time, the
 * rest on flush or close.
 */
final class Buffer {

    final ByteStore head = new ByteStore();

    final OutputStream out;

    boolean closed;

    Buffer(OutputStream out) {
        this.out = out;
    }

    /**
     * Passes on every segment except a tail that still has room.
     */
    void emitCompleteSegments() throws IOException {
        if (closed) throw new IllegalStateException("closed");
        emit(false);
    }

    public void flush() throws IOException {
        if (closed) throw new IllegalStateException("closed");
        emit(true);
        out.flush();
    }

    /**
     * Writes what is left and closes the stream; an I/O failure comes out unchecked.
     */
    public void close() {
        if (closed) return;
        closed = true;
        try {
            emit(true);
            out.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void emit(boolean all) throws IOException {
        Segment segment;
        while ((segment = head.head) != null
                && (all || segment.next != segment || segment.limit == 2048)) {
            int count = segment.limit - segment.pos;
            out.write(segment.data, segment.pos, count);
            head.size -= count;
            head.release(segment);
        }
    }
}
