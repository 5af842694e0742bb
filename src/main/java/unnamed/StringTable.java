/*
 * Holds string constants that StringDecoder computes once, when the class is initialized. It also
 * holds a singleton instance and a one-element list built the same way.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class StringTable {

    public static final String firstString = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String secondString = StringDecoder.DECODER.decode(new byte[]{124, 85}, new byte[]{});

    public static final String thirdString = StringDecoder.DECODER.decode(new byte[]{}, new byte[]{});

    public static final String fourthString = StringDecoder.DECODER.decode(new byte[]{}, new byte[]{});

    public static final String fifthString = StringDecoder.DECODER.decode(new byte[]{}, new byte[]{});

    public static final String sixthString = StringDecoder.DECODER.decode(new byte[]{}, new byte[]{});

    /**
     * A single shared instance; every other member of the class is static.
     */
    public static final StringTable INSTANCE = new StringTable();

    /**
     * listOf with one argument yields a read-only list containing just that decoded string.
     */
    public static final List stringList = CollectionsKt.listOf(StringDecoder.DECODER.decode(new byte[]{}, new byte[]{}));
}
