/*
 * Static argument guards that return their argument unchanged when it passes, so a call can wrap
 * an expression inline.
 */
package unnamed;

/**
 * Argument checks.
 */
final class Checks {
   private Checks() {
   }

   static <T> T checkNotNull(T reference) {
      if (reference == null) {
         throw new NullPointerException();
      }
      return reference;
   }

   static String checkNotEmpty(String string) {
      // Null and the zero-length string fail alike with the same message. A string of spaces
      // passes.
      if (string == null || string.isEmpty()) {
         throw new IllegalArgumentException("Must not be null or empty");
      }
      return string;
   }

   static <T> T requireNonNull(T reference) {
      return checkNotNull(reference);
   }

   static int checkElementIndex(int index, int size) {
      // The range is half-open. With size 3, indexes 0 to 2 pass and 3 throws; with size 0, every
      // index throws.
      if (index < 0 || index >= size) {
         throw new IndexOutOfBoundsException("index (" + index + ") must be in [0, " + size + ")");
      }
      return index;
   }
}
