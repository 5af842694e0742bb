/*
 * Helpers for a hash table kept in compact arrays. The bucket table uses byte, short or int
 * storage depending on its size. Each int in entries packs the high hash bits above mask together
 * with a 1-based link to the next entry in its masked low bits. findEntry walks one bucket chain,
 * and when it finds a match it unlinks it by rewriting either the bucket head or the previous
 * entry's link.
 */
package unnamed;

import java.util.Arrays;

abstract class CompactHashing {

  /**
   * Marks that no predecessor has been seen yet, meaning a match is the head of its chain.
   */
  private static final int UNSET = -1;


  /**
   * Size must be a power of two from 2 to 2^30. Up to 256 slots gives a byte[], up to 65536 a
   * short[], and anything larger an int[]; for example, 512 gives a short[].
   */
  static Object newArray(int size) {
    if (size < 2 || size > (1 << 30) || Integer.highestOneBit(size) != size) {
      throw new IllegalArgumentException("must be power of 2 between 2^1 and 2^30: " + size);
    }
    return (size <= 1 << 8)
            ? new byte[size]
            : (size <= 1 << 16) ? new short[size] : new int[size];
  }


  static int readArray(Object array,  int index) {
    if (array instanceof byte[]) {
      // Reads are unsigned, so a stored byte of -1 comes back as 255 and byte tables hold values 0
      // to 255.
      return ((byte[]) array)[index] & 0xFF;
    } else if (array instanceof short[]) {
      return ((short[]) array)[index] & 0xFFFF;
    } else {
      return ((int[]) array)[index];
    }
  }

 
  /**
   * The narrowing casts keep only the low 8 or 16 bits, and readArray restores them as unsigned
   * values.
   */
  static void writeArray(Object array, int index, int value) {
    if (array instanceof byte[]) {
      ((byte[]) array)[index] = (byte) value;
    } else if (array instanceof short[]) {
      ((short[]) array)[index] = (short) value;
    } else {
      ((int[]) array)[index] = value;
    }
  }

  static void clearArray(Object array) {
    if (array instanceof byte[]) {
      Arrays.fill((byte[]) array, (byte) 0);
    } else if (array instanceof short[]) {
      Arrays.fill((short[]) array, (short) 0);
    } else {
      Arrays.fill((int[]) array, 0);
    }
  }


  static int hashTableSize(int expectedSize) {
    // Sizes the table for expectedSize + 1 at load factor 1.0, with a floor of 4 slots.
    return Math.max(4, HashUtil.tableSize(expectedSize + 1, 1.0));
  }

  static int growCapacity(int size) {
    // Below 32 the capacity grows to 4 * (size + 1), so 10 gives 44; from 32 on it grows to 2 *
    // (size + 1), so 40 gives 82.
    return (size < 32 ? 4 : 2) * (size + 1);
  }

  // Keeps the bits of entry outside mask and takes the masked bits from next.
  static int mergeBits(int entry, int next, int mask) {
    return (entry & ~mask) | (next & mask);
  }
  
  static int andNot(int entry, int mask) {
    return (entry & ~mask);
  }

  static int and(int entry, int mask) {
    return entry & mask;
  }

  // Finds the entry matching key (and value, when values is given), unlinks it from its
  // bucket chain and returns its index, or -1 when there is none.
  static int findEntry(
			  Object key, Object value, int mask, Object table, int []entries, Object [] keys, Object []values) {

	  int hash = HashUtil.smearedHash(key);
	  int tableIndex = hash & mask;
	  // Table slots and links store entry index plus one, so 0 means an empty bucket or the end of
	  // a chain, and pos is decremented before use.
	  int pos = readArray(table, tableIndex);
	  
	  if (pos != 0) {
		  
		  // Hash bits above mask are compared with those stored in each entry first, so most
		  // non-matching entries are skipped without calling equals on keys.
		  int hashPrefix = andNot(hash, mask);
		  int pre = UNSET;
		  
		  while(true) {
			  
			  pos --;
			  int val = entries[pos];
			  if (andNot(val, mask)!=hashPrefix) {
				  
			  }
			  else {
				  if (!ObjectUtil.equal(key, keys[pos])) {
					  
				  }
				  else {
					  
					  // With values null only the key must match; otherwise the value must match
					  // as well.
					  if (values == null || ObjectUtil.equal(value, values[pos])) {
						  
						  // The match's own link is spliced into whatever pointed at it, whether
						  // that is the bucket slot or the previous entry's low bits.
						  int next = and(val, mask);
						  if (pre == UNSET) {			  
							  writeArray(table, tableIndex, next);
						  }
						  else {
							  entries[pre] = mergeBits(entries[pre], next, mask);
						  }
						  return pos;
					  }
					  
				  }
			  }
			  int next = and(val, mask);
			  // A zero link ends the chain. Otherwise pre keeps the 0-based index of the current
			  // entry, and pos takes the 1-based link, which is decremented at the top of the
			  // loop.
			  if (next == 0) {
				  break;
			  }
			  else {
				  pre = pos;
				  pos = next;
			  }
			  
		  }
	  }
	  
	  // Reached when the bucket is empty or no entry in its chain matched.
	  return -1;
  }

}
