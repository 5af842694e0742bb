/*
 * Memberless abstract class; only concrete subclasses can be instantiated.
 */
package unnamed;

public abstract class AbstractPlaceholderD { }
