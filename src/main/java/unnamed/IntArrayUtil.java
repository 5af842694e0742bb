/*
 * Compares and copies int arrays through Bouncy Castle's Arrays helpers.
 */
package unnamed;

import org.bouncycastle.util.Arrays;

final class IntArrayUtil
{
  private IntArrayUtil()
  {
  }

  static boolean areEqual(int[] a, int[] b)
  {
    return Arrays.areEqual(a, b);
  }

  static int[] copyOf(int[] array)
  {
    return Arrays.clone(array);
  }
}
