/*
 * Copies an exact byte count from a ktor Input into an array by walking its segments, and raises
 * an end-of-input error when the data runs out first.
 */
package unnamed

import io.ktor.utils.io.core.Input

// Copies byteCount bytes segment by segment; fails if the buffer holds fewer.
fun readIntoBytes(buffer: Input, dst: ByteArray, dstPos: Int, byteCount: Int) {
    var remaining = byteCount
    var pos = dstPos
    var seg = SegmentAccess.firstSegment(buffer, 1)
    if (seg != null) {
        while (true) {
           val toCopy = try {
               // Takes the smaller of the bytes still owed and the bytes left in this segment;
               // with 10 owed and 4 readable, it copies 4 and moves on.
               val count = minOf(remaining, seg.limit - seg.pos)
               SegmentCopier.copyTo(seg, dst, pos, count)
               count
           } catch (t: Throwable) {
               SegmentAccess.recycle(buffer, seg)
               throw t
           }
           remaining -= toCopy
           pos += toCopy
           if (remaining <= 0) {
               SegmentAccess.recycle(buffer, seg)
               break
           }
            seg = SegmentAccess.nextSegment(buffer,seg)?: break
        }
    }
    // Also covers a buffer with no first segment, where the whole count is still owed.
    if (remaining > 0) {
        ByteErrors.throwUnexpectedEof(remaining)
    }
}
