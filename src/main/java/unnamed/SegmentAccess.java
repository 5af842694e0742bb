package unnamed;

import io.ktor.utils.io.core.Input;
import io.ktor.utils.io.core.internal.ChunkBuffer;
import io.ktor.utils.io.core.internal.UnsafeKt;

/**
 * Walks the chunks of a ktor {@link Input} one by one, through ktor's own head access.
 */
public final class SegmentAccess {
    private SegmentAccess() {
    }

    /** The first chunk with at least minSize bytes, or null at the end. */
    public static Segment firstSegment(Input buffer, int minSize) {
        ChunkBuffer chunk = UnsafeKt.prepareReadFirstHead(buffer, minSize);
        return chunk == null ? null : new Segment(chunk);
    }

    /** The chunk after current (which is released), or null at the end. */
    public static Segment nextSegment(Input buffer, Segment current) {
        ChunkBuffer chunk = UnsafeKt.prepareReadNextHead(buffer, current.getChunk());
        return chunk == null ? null : new Segment(chunk);
    }

    public static void recycle(Input buffer, Segment segment) {
        UnsafeKt.completeReadHead(buffer, segment.getChunk());
    }
}
