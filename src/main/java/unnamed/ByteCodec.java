/*
 * Static helpers that turn an int into four bytes and back at a chosen offset of an array. The
 * private constructor blocks instances.
 */
package unnamed;

import org.bouncycastle.pqc.legacy.math.linearalgebra.LittleEndianConversions;

/**
 * Little-endian ints in byte arrays (BouncyCastle's LittleEndianConversions).
 */
final class ByteCodec
{
  private ByteCodec()
  {
  }

  static int readInt(byte[] input, int offset)
  {
    // Reads the four bytes from offset on, so the array needs at least offset + 4 bytes.
    return LittleEndianConversions.OS2IP(input, offset);
  }

  static void writeInt(int value, byte[] output, int offset)
  {
    LittleEndianConversions.I2OSP(value, output, offset);
  }
}
