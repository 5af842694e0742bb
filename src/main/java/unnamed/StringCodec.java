package unnamed;

/** Hidden strings; hands on to the {@link StringDecoder4} stand-in. */
public final class StringCodec {
    public static String decode(byte[] bArr, byte[] bArr2) {
        return StringDecoder4.decode(bArr, bArr2);
    }
}
