package unnamed;

/** Hidden strings; hands on to the {@link StringDecoder4} stand-in. */
public final class SecureStringLookup {
    public static String decode(byte[] bArr, byte[] bArr2) {
        return StringDecoder4.decode(bArr, bArr2);
    }

    public static String lookup(byte[] bArr, byte[] bArr2) {
        return StringDecoder4.decode(bArr, bArr2);
    }
}
