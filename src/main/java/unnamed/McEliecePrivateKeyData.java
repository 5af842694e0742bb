/*
 * Only from can build one. It parses obj with McEliecePrivateKey.getInstance, then copies n, k,
 * field, goppaPoly, p1, p2 and sInv into this subclass.
 */
package unnamed;

import org.bouncycastle.pqc.asn1.McEliecePrivateKey;

/**
 * The ASN.1 structure of a McEliece private key (BouncyCastle's McEliecePrivateKey).
 */
final class McEliecePrivateKeyData
    extends McEliecePrivateKey
{
    private McEliecePrivateKeyData(McEliecePrivateKey key)
    {
        super(key.getN(), key.getK(), key.getField(), key.getGoppaPoly(), key.getP1(), key.getP2(), key.getSInv());
    }

    static McEliecePrivateKeyData from(Object obj)
    {
        return new McEliecePrivateKeyData(McEliecePrivateKey.getInstance(obj));
    }
}
