package buffer;

/**
 * Bytes kept in a ring of segments taken from SegmentPool. Reads take from the head segment,
 * writes append to the tail one; emptied segments go back to the pool.
 */
final class ByteStore {

    Segment head;

    long size;

    byte readByte() {
        if (size == 0) throw new IllegalStateException("size == 0");
        Segment segment = head;
        byte b = segment.data[segment.pos++];
        size--;
        if (segment.pos == segment.limit) release(segment);
        return b;
    }

    /**
     * Copies at most the head segment's bytes, so a call may return fewer than byteCount.
     */
    int read(byte sink[], int offset, int byteCount) {
        Util.checkOffsetAndCount(sink.length, offset, byteCount);
        Segment segment = head;
        if (segment == null) return -1;
        int count = Math.min(byteCount, segment.limit - segment.pos);
        System.arraycopy(segment.data, segment.pos, sink, offset, count);
        segment.pos += count;
        size -= count;
        if (segment.pos == segment.limit) release(segment);
        return count;
    }

    void writeByte(byte b) {
        Segment tail = writableSegment();
        tail.data[tail.limit++] = b;
        size++;
    }

    void write(byte source[], int offset, int byteCount) {
        Util.checkOffsetAndCount(source.length, offset, byteCount);
        int end = offset + byteCount;
        while (offset < end) {
            Segment tail = writableSegment();
            int count = Math.min(end - offset, 2048 - tail.limit);
            System.arraycopy(source, offset, tail.data, tail.limit, count);
            offset += count;
            tail.limit += count;
        }
        size += byteCount;
    }

    /**
     * Unlinks the emptied head segment and returns it to the pool.
     */
    void release(Segment segment) {
        head = segment.pop();
        SegmentPool.recycle(segment);
    }

    /**
     * The tail segment if it can take another byte, else a new one from the pool linked after it.
     */
    private Segment writableSegment() {
        if (head == null) {
            head = SegmentPool.take();
            head.next = head;
            head.prev = head;
            return head;
        }
        Segment tail = head.prev;
        if (tail.limit == 2048) tail = tail.push(SegmentPool.take());
        return tail;
    }
}
