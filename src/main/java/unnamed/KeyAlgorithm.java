/*
 * Wraps an AlgorithmIdentifier so that callers read only its algorithm OID; its parameters are not
 * exposed.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * The algorithm of an encoded key info.
 */
final class KeyAlgorithm
{
    private final AlgorithmIdentifier id;

    KeyAlgorithm(AlgorithmIdentifier id)
    {
        this.id = id;
    }

    ASN1ObjectIdentifier getOid()
    {
        return id.getAlgorithm();
    }
}
