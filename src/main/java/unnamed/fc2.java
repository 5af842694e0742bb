package unnamed;

/** Hidden strings; hands on to the {@link StringDecoder4} stand-in. */
public final class fc2 {
    public static final Decoder LRU = Decoder.INSTANCE;

    public static String LRU(byte[] bArr, byte[] bArr2) {
        return StringDecoder4.decode(bArr, bArr2);
    }
}
