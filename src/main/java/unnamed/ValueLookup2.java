/*
 * Looks up a value by string key; the result type is left as Object.
 */
package unnamed;

public interface ValueLookup2 {
    Object get(String str);
}
