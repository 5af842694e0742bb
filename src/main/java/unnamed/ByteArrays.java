package unnamed;

import org.bouncycastle.util.Arrays;

final class ByteArrays
{
    private ByteArrays()
    {
    }

    // A copy of the array, or null for null.
    static byte[] copy(byte[] data)
    {
        return Arrays.clone(data);
    }
}
