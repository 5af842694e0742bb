/*
 * Carries the private-key parts n, k, field, goppaPoly, p1, p2 and sInv unchanged into
 * BouncyCastle's McEliecePrivateKeyParameters. McEliecePrivateKeyImpl takes an instance of this
 * class to build a key.
 */
package unnamed;

import org.bouncycastle.pqc.legacy.crypto.mceliece.McEliecePrivateKeyParameters;
import org.bouncycastle.pqc.legacy.math.linearalgebra.GF2Matrix;
import org.bouncycastle.pqc.legacy.math.linearalgebra.GF2mField;
import org.bouncycastle.pqc.legacy.math.linearalgebra.Permutation;
import org.bouncycastle.pqc.legacy.math.linearalgebra.PolynomialGF2mSmallM;

/**
 * The parameters of a McEliece private key (BouncyCastle's McEliecePrivateKeyParameters).
 */
public class McEliecePrivateParams
    extends McEliecePrivateKeyParameters
{
    public McEliecePrivateParams(int n, int k, GF2mField field, PolynomialGF2mSmallM goppaPoly, Permutation p1, Permutation p2, GF2Matrix sInv)
    {
        super(n, k, field, goppaPoly, p1, p2, sInv);
    }
}
