/*
 * Adapts a Buffer to java.io.OutputStream. Each write goes to the buffer's head and is followed by
 * emitCompleteSegments, while flush and close are forwarded to the buffer. Writing after close
 * throws, but flushing after close quietly does nothing.
 */
package buffer;

import java.io.IOException;
import java.io.OutputStream;

class BufferOutputStream extends OutputStream {

    final Buffer buffer;

    BufferOutputStream(Buffer buffer) {
        this.buffer = buffer;
    }

    public void close() {
        buffer.close();
    }

    public void flush() throws IOException{
        if(!buffer.closed) buffer.flush();
    }

    public String toString() {
        return buffer + ".outputStream()";
    }

    public void write(int b) throws IOException{
        if(buffer.closed) throw new IOException("closed");
        buffer.head.writeByte((byte) b);
        // Called after every write so that whole segments are emitted as soon as they fill.
        buffer.emitCompleteSegments();
    }

    public void write(byte[] source, int offset, int byteCount) throws IOException {
        if(buffer.closed) throw new IOException("closed");
        buffer.head.write(source, offset, byteCount);
        buffer.emitCompleteSegments();
    }
}
