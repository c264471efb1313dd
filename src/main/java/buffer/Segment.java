package buffer;

/**
 * Node of a circular doubly linked list. Readable bytes are data[pos] up to but not including
 * data[limit], and the array holds 2048 bytes.
 */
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

    /**
     * The copy uses the same array, so the original is marked shared as well.
     */
    Segment(Segment segment) {
        this(segment.data, segment.pos, segment.limit);
        segment.shared = true;
    }

    Segment(byte abyte0[], int i, int j) {
        data = abyte0;
        pos = i;
        limit = j;
        owner = false;
        shared = true;
    }

    public Segment pop() {
        // Returns the next node, or null when this was the only node in the ring.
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

    public Segment split(int i) {

        // i must be from 1 to the readable count. The first i bytes go to a new node linked just
        // before this one.
        if (!(i <= 0 || i > limit - pos)) {
            Segment segment = new Segment(this);
            segment.limit = segment.pos + i;
            pos += i;
            prev.push(segment);
            return segment;
        } else throw new IllegalArgumentException();

    }

    public void writeTo(Segment segment, int i) {

        if (!segment.owner) throw new IllegalArgumentException();
        // If the tail is too short, the target's bytes are first moved to index 0. That needs an
        // unshared array and a total of at most 2048 bytes.
        if (segment.limit + i > 2048) {
            if (segment.shared) throw new IllegalArgumentException();
            if (segment.limit + i - segment.pos > 2048) throw new IllegalArgumentException();
            System.arraycopy(segment.data, segment.pos, segment.data, 0, segment.limit - segment.pos);
            segment.limit = segment.limit - segment.pos;
            segment.pos = 0;
        }
        System.arraycopy(data, pos, segment.data, segment.limit, i);
        segment.limit = segment.limit + i;
        pos = pos + i;
    }


    public void compact() {
        if (prev == this) throw new IllegalStateException();
        if(prev.owner) {
            int i = limit - pos;
            int j = 2048 - prev.limit;
            int k;
            if(prev.shared) k = 0;
            else k = prev.pos;
            // Merges only if prev's free tail plus reusable head (zero when shared) holds this
            // node's bytes. With prev.limit 1900 and pos 0, 148 bytes are free.
            if (i <= j + k) {
                writeTo(prev, i);
                pop();
                SegmentPool.recycle(this);
            }
        }
    }
}
