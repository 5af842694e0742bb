package unnamed;

import org.bouncycastle.pqc.legacy.crypto.mceliece.McEliecePublicKeyParameters;
import org.bouncycastle.pqc.legacy.math.linearalgebra.GF2Matrix;

/**
 * The parameters of a McEliece public key (BouncyCastle's McEliecePublicKeyParameters).
 */
public class McEliecePublicParams
    extends McEliecePublicKeyParameters
{
    public McEliecePublicParams(int n, int t, GF2Matrix g)
    {
        super(n, t, g);
    }
}
