/*
 * A node of a circular doubly linked list of 2048-byte chunks, whose readable bytes are data[pos,
 * limit). A copied node shares its array with the original: shared marks that other nodes may read
 * the array, and owner marks that this node may append past limit. split, writeTo and compact move
 * bytes between neighbours, and compact hands emptied nodes to SegmentPool.
 */
package buffer;

final class Segment {

    final byte data[];
    int pos;
    int limit;
    boolean owner;
    boolean shared;
    Segment next;
    Segment prev;

    Segment() {
        data = new byte[2048];
        owner = true;
        shared = false;
    }

    Segment(Segment segment) {
        this(segment.data, segment.pos, segment.limit);
        segment.shared = true;
    }

    Segment(byte[] data, int pos, int limit) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        owner = false;
        shared = true;
    }

    public Segment pop() {
        // On a one-node ring next is this node itself, so null is returned to signal that the list
        // is now empty.
        Segment segment = next == this ? null : next;
        prev.next = next;
        next.prev = prev;
        next = null;
        prev = null;
        return segment;
    }

    public Segment push(Segment segment) {
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
        return segment;
    }

    public Segment split(int byteCount) {

        // byteCount must be from 1 to the readable count. The first byteCount bytes go to a new
        // node linked just before this one.
        if (!(byteCount <= 0 || byteCount > limit - pos)) {
            // The copy shares the array, so no bytes move. Example: pos 0, limit 100, split(30)
            // gives a new node over [0,30) and leaves this one over [30,100).
            Segment segment = new Segment(this);
            segment.limit = segment.pos + byteCount;
            pos += byteCount;
            prev.push(segment);
            return segment;
        } else throw new IllegalArgumentException();

    }

    public void writeTo(Segment sink, int byteCount) {

        if (!sink.owner) throw new IllegalArgumentException();
        // When the bytes don't fit after limit, the sink's unread bytes are shifted to index 0 to
        // reuse consumed space. A shared array can't be shifted, since other nodes read it at the
        // old offsets. Example: pos 1000, limit 2000, byteCount 500 gives 2500 > 2048 but 1500 ≤
        // 2048, so 1000 bytes move to 0 and the append ends at 1500.
        if (sink.limit + byteCount > 2048) {
            if (sink.shared) throw new IllegalArgumentException();
            if (sink.limit + byteCount - sink.pos > 2048) throw new IllegalArgumentException();
            System.arraycopy(sink.data, sink.pos, sink.data, 0, sink.limit - sink.pos);
            sink.limit = sink.limit - sink.pos;
            sink.pos = 0;
        }
        System.arraycopy(data, pos, sink.data, sink.limit, byteCount);
        sink.limit = sink.limit + byteCount;
        pos = pos + byteCount;
    }


    public void compact() {
        // A predecessor distinct from this node is required to merge into.
        if (prev == this) throw new IllegalStateException();
        if(prev.owner) {
            int byteCount = limit - pos;
            int tailRoom = 2048 - prev.limit;
            int headRoom;
            // A shared predecessor's consumed prefix can't be reclaimed, because writeTo refuses
            // to shift a shared array.
            if(prev.shared) headRoom = 0;
            else headRoom = prev.pos;
            // Example: 300 bytes here and prev unshared with pos 200, limit 1900. tailRoom 148
            // plus headRoom 200 gives 348 ≥ 300, so the bytes merge and this node is recycled.
            if (byteCount <= tailRoom + headRoom) {
                writeTo(prev, byteCount);
                pop();
                SegmentPool.recycle(this);
            }
        }
    }
}
