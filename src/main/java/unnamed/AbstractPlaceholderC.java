/*
 * Abstract class with no body; it cannot be instantiated directly.
 */
package unnamed;

public abstract class AbstractPlaceholderC { }
