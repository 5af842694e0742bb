package unnamed;

/** A hidden-string decoder instance; hands on to the {@link StringDecoder4} stand-in. */
public class Decoder {
    public static final Decoder INSTANCE = new Decoder();

    public String decode(byte[] bArr, byte[] bArr2) {
        return StringDecoder4.decode(bArr, bArr2);
    }

    public String LRU(byte[] bArr, byte[] bArr2) {
        return StringDecoder4.decode(bArr, bArr2);
    }
}
