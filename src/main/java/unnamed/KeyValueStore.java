/*
 * Contract for a string key-value store with reading, writing, removal and clearing.
 */
package unnamed;

public interface KeyValueStore {
    void clear();

    String getString(String str, String str2);

    void putString(String str, String str2);

    String read(String str);

    void remove(String str);

    void store(String str, String str2, String str3);
}
