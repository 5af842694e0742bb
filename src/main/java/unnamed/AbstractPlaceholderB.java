/*
 * Empty abstract base type that adds no fields or methods.
 */
package unnamed;

public abstract class AbstractPlaceholderB { }
