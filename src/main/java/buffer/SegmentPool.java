/*
 * Keeps a global singly linked free list of segments, capped at 65536 bytes (32 segments of 2048)
 * and guarded by the class lock. take pops a pooled segment or allocates a new one; recycle pushes
 * an unshared one back with pos and limit reset.
 */
package buffer;

final class SegmentPool {

    static Segment head;

    static long byteCount;

    private SegmentPool() {
    }

    static Segment take() {
        synchronized (SegmentPool.class) {
            if (head != null) {
                Segment segment = head;
                head = segment.next;
                segment.next = null;
                byteCount -= 2048;
                return segment;
            }
        }
        return new Segment();
    }

    static void recycle(Segment segment) {
        // Only unlinked segments are accepted, because next is reused as the free-list link.
        if (segment.next != null || segment.prev != null) throw new IllegalArgumentException();
        // Shared segments are not pooled, since their arrays may still be read elsewhere. Once the
        // cap is reached, the segment is simply not added.
        if (!segment.shared) {
            synchronized (SegmentPool.class) {
                if (byteCount + 2048L <= 65536L) {
                    byteCount += 2048L;
                    segment.next = head;
                    segment.limit = segment.pos = 0;
                    head = segment;
                }
            }
        }
    }
}
