/*
 * Holds a matrix of bits as one array of 32-bit words per row and sets the rowCount and
 * columnCount fields it inherits from AbstractMatrix. A matrix comes from a word array, from the
 * byte form that toBytes writes, or from a copy of another instance. The byte constructor and
 * toBytes walk the same layout in the same order. equals, hashCode and toString all read the rows
 * word by word.
 */
package unnamed;

import java.util.Arrays;

public class BitMatrix extends AbstractMatrix
{
  /**
   * One int array per row, with column c at bit c & 31 of word c >> 5; the array constructor
   * zeroes the bits past columnCount in each last word.
   */
  private int[][] rows;
  /**
   * Words per row, which is ceil(columnCount / 32): 70 columns give 3.
   */
  private int wordsPerRow;

  public BitMatrix(int columnCount, int[][] rows)
  {
    // Only the first row's length is checked: 70 columns need (70 + 31) >> 5 = 3 words.
    if (rows[0].length != (columnCount + 31) >> 5) {
      throw new ArithmeticException("Int array does not match given number of columns.");
    }
    this.columnCount = columnCount;
    this.rowCount = rows.length;
    this.wordsPerRow = rows[0].length;
    
    // clear the unused high bits of each row's last word
    int restBits = columnCount & 0x1F;
    // For 70 columns restBits is 6 and mask is 0x3F, so bits 6 to 31 of the last word are cleared;
    // when the columns fill whole words the mask is -1 and nothing changes.
    int mask = restBits == 0 ? -1 : (1 << restBits) - 1;
    for (int k = 0; k < this.rowCount; k++) {
      rows[k][(this.wordsPerRow - 1)] &= mask;
    }
    // The caller's array is masked in place and then kept as it is, so later writes to it show up
    // in this matrix.
    this.rows = rows;
  }
  
  // encoded form: row count, column count, then each row as full words followed by the remaining bytes
  public BitMatrix(byte[] encoded)
  {
    // Nine bytes is the least that can pass: the two 4-byte counts plus one byte of row data.
    if (encoded.length < 9) {
      throw new ArithmeticException("given array is not an encoded matrix over GF(2)");
    }
    this.rowCount = ByteCodec.readInt(encoded, 0);
    this.columnCount = ByteCodec.readInt(encoded, 4);
    
    // Each row takes ceil(columnCount / 8) bytes, so 3 rows of 70 columns need 3 * 9 = 27 bytes
    // after the 8-byte header.
    int byteCount = this.rowCount * ((this.columnCount + 7) >>> 3);
    if ((this.rowCount <= 0) || (byteCount != encoded.length - 8)) {
      throw new ArithmeticException("given array is not an encoded matrix over GF(2)");
    }
    this.wordsPerRow = (this.columnCount + 31 >>> 5);
    this.rows = new int[this.rowCount][this.wordsPerRow];
    
    int offset = 8;
    int fullWords = this.columnCount >> 5;
    int restBits = this.columnCount & 0x1F;
    for (int row = 0; row < this.rowCount; row++)
    {
      for (int word = 0; word < fullWords; word++)
      {
        this.rows[row][word] = ByteCodec.readInt(encoded, offset);
        offset += 4;
      }
      // The leftover columns are read one byte at a time, lowest byte first; 6 leftover columns
      // read a single byte at shift 0.
      for (int shift = 0; shift < restBits; shift += 8)
      {
        // The new word starts at zero, so the XOR just sets the bits of this byte.
        this.rows[row][fullWords] ^= ((encoded[(offset++)] & 0xFF) << shift);
      }
    }
  }
  
  public byte[] toBytes()
  {
    // Mirrors the byte constructor: the counts at offsets 0 and 4, then for each row its full
    // words through ByteCodec.writeInt, then the rest of its last word as single bytes, lowest
    // first.
    int bytesPerRow = this.columnCount + 7 >>> 3;
    int length = this.rowCount * bytesPerRow + 8;
    byte[] encoded = new byte[length];
    
    ByteCodec.writeInt(this.rowCount, encoded, 0);
    ByteCodec.writeInt(this.columnCount, encoded, 4);
    int offset = 8;
    int columns = this.columnCount;
    int fullWords = columns >>> 5;
    int restBits = columns & 0x1F;
    for (int row = 0; row < this.rowCount; row++)
    {
      for (int word = 0; word < fullWords; word++)
      {
        ByteCodec.writeInt(this.rows[row][word], encoded, offset);
        offset += 4;
      }
      for (int shift = 0; shift < restBits; shift += 8) {
        encoded[(offset++)] = ((byte)(this.rows[row][fullWords] >>> shift & 0xFF));
      }
    }
    return encoded;
  }
  
  /**
   * Matches only another BitMatrix with the same three counts whose rows pass
   * IntArrayUtil.areEqual one by one.
   */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof BitMatrix)) {
      return false;
    }
    BitMatrix other = (BitMatrix)obj;
    if ((this.rowCount != other.rowCount) || (this.columnCount != other.columnCount) || (this.wordsPerRow != other.wordsPerRow)) {
      return false;
    }
    for (int i = 0; i < this.rowCount; i++) {
      if (!IntArrayUtil.areEqual(this.rows[i], other.rows[i])) {
        return false;
      }
    }
    return true;
  }
  
  public int hashCode()
  {
    // Starts from the three counts, then folds in each row's Arrays.hashCode in row order, using
    // the factor 31.
    int hash = 31 * (31 * this.rowCount + this.columnCount) + this.wordsPerRow;
    for (int j = 0; j < this.rowCount; j++) {
      hash = 31 * hash + Arrays.hashCode(this.rows[j]);
    }
    return hash;
  }
  
  public String toString()
  {
    int restBits = this.columnCount & 0x1F;
    // When the columns fill whole words, the last word is printed in the 32-bit loop and the tail
    // loop prints nothing.
    int fullWords = restBits == 0 ? this.wordsPerRow : this.wordsPerRow - 1;
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < this.rowCount; i++)
    {
      // Each line holds the row index, then space-separated groups of 32 digits, then the leftover
      // bits, each word printed lowest bit first; 70 columns give two groups and six digits.
      buffer.append(i + ": ");
      int word;
      for (int m = 0; m < fullWords; m++)
      {
        word = this.rows[i][m];
        for (int bit = 0; bit < 32; bit++) {
          if ((word >>> bit & 0x1) == 0) {
            buffer.append('0');
          } else {
            buffer.append('1');
          }
        }
        buffer.append(' ');
      }
      word = this.rows[i][(this.wordsPerRow - 1)];
      for (int m = 0; m < restBits; m++) {
        if ((word >>> m & 0x1) == 0) {
          buffer.append('0');
        } else {
          buffer.append('1');
        }
      }
      buffer.append('\n');
    }
    return buffer.toString();
  }
  
  /**
   * Builds a new outer array, fills it with IntArrayUtil.copyOf of each of the other matrix's
   * rows, and takes the counts from its getters.
   */
  public BitMatrix(BitMatrix other)
  {
    this.columnCount = other.getColumnCount();
    this.rowCount = other.getRowCount();
    this.wordsPerRow = other.wordsPerRow;
    
    this.rows = new int[other.rows.length][];
    for (int i = 0; i < this.rows.length; i++) {
      this.rows[i] = IntArrayUtil.copyOf(other.rows[i]);
    }
  }
}
