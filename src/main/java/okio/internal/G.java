package okio.internal;

import unnamed.Decoder;
import unnamed.StringDecoder4;

/** Hidden strings; hands on to the {@link StringDecoder4} stand-in. */
public final class G {
    public static final Decoder a = Decoder.INSTANCE;

    public static String a(byte[] bArr, byte[] bArr2) {
        return StringDecoder4.decode(bArr, bArr2);
    }
}
