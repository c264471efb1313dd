package buffer;

/**
 * A Source with a ByteStore in front of it. BufferInputStream reads through it.
 */
final class RealBufferedSource {

    final ByteStore buffer = new ByteStore();

    final Source source;

    boolean closed;

    RealBufferedSource(Source source) {
        this.source = source;
    }

    /**
     * Marks the source closed and returns the buffered segments to the pool.
     */
    public void close() {
        if (closed) return;
        closed = true;
        while (buffer.head != null) buffer.release(buffer.head);
        buffer.size = 0;
    }
}
