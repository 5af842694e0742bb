package unnamed;

import org.bouncycastle.pqc.asn1.McEliecePublicKey;

/**
 * The ASN.1 structure of a McEliece public key (BouncyCastle's McEliecePublicKey).
 */
final class McEliecePublicKeyData
    extends McEliecePublicKey
{
    private McEliecePublicKeyData(McEliecePublicKey key)
    {
        super(key.getN(), key.getT(), key.getG());
    }

    static McEliecePublicKeyData from(Object obj)
    {
        return new McEliecePublicKeyData(McEliecePublicKey.getInstance(obj));
    }
}
