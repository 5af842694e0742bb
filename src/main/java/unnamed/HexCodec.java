/*
 * Turns hex text into bytes, two digits per byte, or into a String made from those bytes.
 */
package unnamed;

import android.text.TextUtils;

import okio.internal.G;

public abstract class HexCodec {
    private static final String DEFAULT = G.a(new byte[]{}, new byte[]{});

    public static byte[] hexToBytes(String str) {
        // An odd length drops the last digit, and "ff" becomes -1 through byteValue.
        int length = str.length() / 2;
        byte[] bArr = new byte[length];
        for (int i = 0; i < length; i++) {
            int i2 = i * 2;
            bArr[i] = Integer.valueOf(str.substring(i2, i2 + 2), 16).byteValue();
        }
        return bArr;
    }

    public static String decodeHexString(String str) {
        return TextUtils.isEmpty(str) ? str : new String(hexToBytes(str));
    }
}
