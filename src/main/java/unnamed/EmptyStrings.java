/*
 * Maps empty strings to null. emptyToNull relies on isNullOrEmpty, so both null and "" become null
 * and all other strings come back unchanged.
 */
package unnamed;

abstract class EmptyStrings {
   private static final Marker sentinel = createSentinel();

   static String emptyToNull(String s) {
      return isNullOrEmpty(s) ? null : s;
   }

   static boolean isNullOrEmpty(String string) {
      return string == null || string.isEmpty();
   }

   private static Marker createSentinel() {
      return new Sentinel();
   }

   private static final class Sentinel extends Marker {
   }
}
