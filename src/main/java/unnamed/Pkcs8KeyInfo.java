/*
 * Wraps a BouncyCastle PrivateKeyInfo: parse builds it from any object PrivateKeyInfo.getInstance
 * accepts, and the accessors expose the key's algorithm and its decoded private key.
 */
package unnamed;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;

/**
 * A PKCS#8 private key info (BouncyCastle's PrivateKeyInfo).
 */
final class Pkcs8KeyInfo
{
    private final PrivateKeyInfo info;

    private Pkcs8KeyInfo(PrivateKeyInfo info)
    {
        this.info = info;
    }

    static Pkcs8KeyInfo parse(Object obj)
    {
        return new Pkcs8KeyInfo(PrivateKeyInfo.getInstance(obj));
    }

    KeyAlgorithm getAlgorithm()
    {
        return new KeyAlgorithm(info.getPrivateKeyAlgorithm());
    }

    /**
     * Throws IOException when the wrapped key bytes do not decode.
     */
    ASN1Encodable parseKey() throws IOException
    {
        return info.parsePrivateKey();
    }
}
