/*
 * Builds a private key object by handing McEliecePrivateParams unchanged to BouncyCastle's key
 * class.
 */
package unnamed;

import org.bouncycastle.pqc.jcajce.provider.mceliece.BCMcEliecePrivateKey;

/**
 * A McEliece private key (BouncyCastle's BCMcEliecePrivateKey).
 */
public class McEliecePrivateKeyImpl
    extends BCMcEliecePrivateKey
{
    public McEliecePrivateKeyImpl(McEliecePrivateParams params)
    {
        super(params);
    }
}
