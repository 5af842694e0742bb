/*
 * Converts McEliece key encodings into key objects for the Java security provider framework.
 * Private keys come from PKCS#8 specs and public keys from X.509 specs. Each is parsed as ASN.1
 * and has its algorithm OID checked against PqcOids.MCELIECE before the key body is decoded into
 * parameter objects. Translation and spec export accept only BC McEliece key classes, and failures
 * are reported as InvalidKeySpecException or InvalidKeyException.
 */
package unnamed;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.pqc.jcajce.provider.mceliece.BCMcEliecePrivateKey;
import org.bouncycastle.pqc.jcajce.provider.mceliece.BCMcEliecePublicKey;

public class McElieceKeyFactory
        extends KeyFactorySpi
        implements KeyInfoConverter
{
    public McElieceKeyFactory()
    {
    }

    /**
     * Returns the same instance, unconverted, when it is already a BC McEliece private or public
     * key.
     */
    protected Key engineTranslateKey(Key k) throws InvalidKeyException
    {
        if (k instanceof BCMcEliecePrivateKey || k instanceof BCMcEliecePublicKey)
        {
            return k;
        }
        throw new InvalidKeyException("Unsupported key type.");
    }

    protected KeySpec engineGetKeySpec(Key k, Class spec) throws InvalidKeySpecException
    {
        // isAssignableFrom accepts the requested class or any subclass of it. The spec is rebuilt
        // from the key's own encoding, so a public key paired with a PKCS8 request falls through
        // and throws.
        if (k instanceof BCMcEliecePrivateKey && PKCS8EncodedKeySpec.class.isAssignableFrom(spec))
        {
            return new PKCS8EncodedKeySpec(k.getEncoded());
        }
        if (k instanceof BCMcEliecePublicKey && X509EncodedKeySpec.class.isAssignableFrom(spec))
        {
            return new X509EncodedKeySpec(k.getEncoded());
        }
        throw new InvalidKeySpecException("Unknown key specification: " + spec + ".");
    }

    protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException
    {
        if (keySpec instanceof PKCS8EncodedKeySpec)
        {
            byte[] enc = ((PKCS8EncodedKeySpec)keySpec).getEncoded();

            Pkcs8KeyInfo pInfo = null;
            try {
                // Both an ASN.1 syntax error and a PKCS#8 structure error surface here as one
                // InvalidKeySpecException that carries the cause text.
                pInfo = Pkcs8KeyInfo.parse(ASN1Primitive.fromByteArray(enc));
            } catch (IOException e) {
                throw new InvalidKeySpecException("Unable to decode PKCS8EncodedKeySpec: " + e);
            }

            try {
                // Checking the OID before parseKey rejects keys of other algorithms instead of
                // misreading their bodies as McEliece data.
                if (!PqcOids.MCELIECE.equals(pInfo.getAlgorithm().getOid()))
                {
                    throw new InvalidKeySpecException("Unable to recognise OID in McEliece private key");
                }

                McEliecePrivateKeyData priv = McEliecePrivateKeyData.from(pInfo.parseKey());

                // Seven decoded fields are passed to the parameter object in this exact order;
                // swapping any of them yields a different key.
                return new McEliecePrivateKeyImpl(new McEliecePrivateParams(priv.getN(), priv.getK(), priv.getField(), priv.getGoppaPoly(),
                    priv.getP1(), priv.getP2(), priv.getSInv()));
            }
            catch (IOException e)
            {
                // Unlike the outer parse failure above, this message drops the cause, so inner
                // decoding errors lose their detail.
                throw new InvalidKeySpecException("Unable to decode PKCS8EncodedKeySpec.");
            }
        }

        throw new InvalidKeySpecException("Unsupported key specification: "
                + keySpec.getClass() + ".");

    }

    protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException
    {
        if (keySpec instanceof X509EncodedKeySpec)
        {
            byte[] enc = ((X509EncodedKeySpec) keySpec).getEncoded();
            X509KeyInfo pInfo;
            try
            {
                // The outer parse error is reported with only the exception's text as the message.
                pInfo = X509KeyInfo.parse(ASN1Primitive.fromByteArray(enc));
            } catch (IOException e)
            {
                throw new InvalidKeySpecException(e.toString());
            }

            try
            {
                if (!PqcOids.MCELIECE.equals(
                        pInfo.getAlgorithm().getOid()))
                {
                    throw new InvalidKeySpecException(
                            "Unable to recognise OID in McEliece public key");
                }

                McEliecePublicKeyData pub = McEliecePublicKeyData.from(pInfo.parseKey());

                // A public key needs only n, t and the matrix G, in that order.
                return new McEliecePublicKeyImpl(new McEliecePublicParams(pub.getN(), pub.getT(), pub.getG()));
            }
            catch (IOException e)
            {
                throw new InvalidKeySpecException("Unable to decode X509EncodedKeySpec: "
                        + e.getMessage());
            }
        }
        else
        {
            // Any spec other than X.509, including PKCS#8, is rejected here.
            throw new InvalidKeySpecException("Unsupported key specification: "
                    + keySpec.getClass() + ".");
        }
    }

}
