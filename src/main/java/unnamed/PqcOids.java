/*
 * Holds BouncyCastle's McEliece object identifier; the private constructor keeps the class from
 * being instantiated.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.pqc.asn1.PQCObjectIdentifiers;

final class PqcOids
{
    static final ASN1ObjectIdentifier MCELIECE = PQCObjectIdentifiers.mcEliece;

    private PqcOids()
    {
    }
}
