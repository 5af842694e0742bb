/*
 * Forwards byte-pair decoding to one shared StringDecoder2 created at class load.
 */
package unnamed;

public abstract class StringDecoder4 {
    private static final StringDecoder2 decoder = new StringDecoder2();

    public static String decode(byte[] bArr, byte[] bArr2) {
        return decoder.decodeBytes(bArr, bArr2);
    }
}
