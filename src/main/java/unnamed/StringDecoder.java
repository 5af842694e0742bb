package unnamed;

/** Hidden strings; hands on to the {@link StringDecoder4} stand-in. */
public final class StringDecoder {
    public static final Decoder DECODER = Decoder.INSTANCE;
    public static final Decoder decoder = Decoder.INSTANCE;
    public static final Decoder LRU = Decoder.INSTANCE;

    public static String decode(byte[] bArr, byte[] bArr2) {
        return StringDecoder4.decode(bArr, bArr2);
    }

    /** The one-argument form (a hex text); hands on to the same stand-in. */
    public static String decode(String hex) {
        return StringDecoder4.decode(hex.getBytes(), new byte[0]);
    }
}
