/*
 * Provides a static method that does nothing, usable wherever an empty callback is needed.
 */
package unnamed;

public abstract class NoOps2 {
   public static void noOp() {
   }
}
