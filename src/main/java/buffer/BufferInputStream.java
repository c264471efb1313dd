/*
 * Adapts a buffered source to java.io.InputStream. Each read first checks the source's closed
 * flag. When the source's buffer is empty, it refills that buffer from the upstream source with a
 * request of up to 2048 bytes, then serves bytes from the buffer. Closing this stream closes the
 * shared source.
 */
package buffer;

import java.io.IOException;
import java.io.InputStream;

class BufferInputStream extends InputStream {

    final RealBufferedSource source;
    BufferInputStream(RealBufferedSource source) {
        this.source = source;
    }

    public int available() throws IOException {
        if (source.closed) throw new IOException("closed");
        // The buffer size is a long but available() must return an int, so it is clamped to
        // Integer.MAX_VALUE.
        return (int) Math.min(source.buffer.size, Integer.MAX_VALUE);
    }

    public void close() throws IOException {
        source.close();
    }

    public int read() throws IOException {
        if(source.closed) throw new IOException("closed");
        // Only an empty buffer triggers a refill, and -1 from the upstream read means end of
        // stream. Otherwise the byte is masked with 255 so 0xFF comes back as 255, not as the -1
        // end marker.
        if(source.buffer.size == 0L && source.source.read(source.buffer, 2048L) == -1L) return -1;
        else return source.buffer.readByte() & 255;
    }

    public int read(byte[] sink, int offset, int byteCount) throws IOException {
        if(source.closed) throw new IOException("closed");
        // The arguments are checked before any refill, so bad arguments throw without pulling data
        // from upstream.
        Util.checkOffsetAndCount(sink.length, offset, byteCount);
        if(source.buffer.size == 0L && source.source.read(source.buffer, 2048L) == -1L) return -1;
        else return source.buffer.read(sink, offset, byteCount);
    }

    public String toString() {
        return source + ".inputStream()";
    }
}
