/*
 * Output sink taking longs, plain strings, quoted text and single chars.
 */
package unnamed;

public interface CharWriter {

    void writeLong(long value);

    void writeString(String value);

    void writeQuoted(String text);

    void writeChar(char c);
}
