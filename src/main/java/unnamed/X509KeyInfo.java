/*
 * Wraps a BouncyCastle SubjectPublicKeyInfo. parse builds it from whatever
 * SubjectPublicKeyInfo.getInstance accepts, getAlgorithm wraps its algorithm identifier in a
 * KeyAlgorithm, and parseKey decodes the key bits into an ASN.1 structure.
 */
package unnamed;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * An X.509 public key info (BouncyCastle's SubjectPublicKeyInfo).
 */
final class X509KeyInfo
{
    private final SubjectPublicKeyInfo info;

    private X509KeyInfo(SubjectPublicKeyInfo info)
    {
        this.info = info;
    }

    static X509KeyInfo parse(Object obj)
    {
        return new X509KeyInfo(SubjectPublicKeyInfo.getInstance(obj));
    }

    KeyAlgorithm getAlgorithm()
    {
        return new KeyAlgorithm(info.getAlgorithm());
    }

    ASN1Encodable parseKey() throws IOException
    {
        return info.parsePublicKey();
    }
}
