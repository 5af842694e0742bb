package unnamed;

import org.bouncycastle.pqc.jcajce.provider.mceliece.BCMcEliecePublicKey;

/**
 * A McEliece public key (BouncyCastle's BCMcEliecePublicKey).
 */
public class McEliecePublicKeyImpl
    extends BCMcEliecePublicKey
{
    public McEliecePublicKeyImpl(McEliecePublicParams params)
    {
        super(params);
    }
}
