package unnamed;

/**
 * Hash helpers for the compact hash tables.
 */
final class HashUtil {
  private static final int C1 = 0xcc9e2d51;
  private static final int C2 = 0x1b873593;
  private static final int MAX_TABLE_SIZE = 1 << 30;

  private HashUtil() {
  }

  // Spreads the bits of the object's hash code (murmur3 mixing), so that low bits make good buckets.
  static int smearedHash(Object o) {
    return C2 * Integer.rotateLeft((o == null ? 0 : o.hashCode()) * C1, 15);
  }

  // The power-of-two table size that holds expectedEntries without going above loadFactor.
  static int tableSize(int expectedEntries, double loadFactor) {
    expectedEntries = Math.max(expectedEntries, 2);
    int tableSize = Integer.highestOneBit(expectedEntries);
    if (expectedEntries > (int) (loadFactor * tableSize)) {
      tableSize <<= 1;
      return tableSize > 0 ? tableSize : MAX_TABLE_SIZE;
    }
    return tableSize;
  }
}
