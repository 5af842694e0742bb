/*
 * Null-safe equality: true when a and b are the same reference, including both null, or when
 * a.equals(b) holds.
 */
package unnamed;

final class ObjectUtil {
  private ObjectUtil() {
  }

  static boolean equal(Object a, Object b) {
    return a == b || (a != null && a.equals(b));
  }
}
