/*
 * Reads the first or second element of a Kotlin Pair as a String. A non-null element that is not a
 * String makes the cast throw ClassCastException.
 */
package unnamed;

import kotlin.Pair;

public abstract class PairValues {
   private static final String firstValue(Pair pair) {
      return (String)pair.getFirst();
   }

   public static final String getFirst(Pair pair) {
      return firstValue(pair);
   }

   private static final String secondValue(Pair pair) {
      return (String)pair.getSecond();
   }

   public static final String getSecond(Pair pair) {
      return secondValue(pair);
   }
}
