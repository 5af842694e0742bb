/*
 * Abstract base whose subclasses all become Serializable through inheritance.
 */
package unnamed;

import java.io.Serializable;

public abstract class SerializableBase implements Serializable { }
