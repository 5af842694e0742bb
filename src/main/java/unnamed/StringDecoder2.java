package unnamed;

/** Stand-in for the hidden-string decoder: the project keeps its strings hidden, so every text decodes to "". */
public class StringDecoder2 {
    public static String decode(byte[] bArr, byte[] bArr2) {
        return "";
    }

    public String decodeBytes(byte[] bArr, byte[] bArr2) {
        return decode(bArr, bArr2);
    }
}
