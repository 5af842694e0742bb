/*
 * Empty static method, usable wherever a do-nothing action is required.
 */
package unnamed;

public abstract class NoOps {
    public static void noOp(){
    }
}
