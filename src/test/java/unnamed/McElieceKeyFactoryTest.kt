/*
 * Tests the McEliece key factory through the standard KeyFactory API, reached through a Provider
 * registered only for the test. Keys generated by BouncyCastle are encoded, rebuilt by the factory
 * and encoded again to show a lossless round trip. Unsupported specs, keys of another algorithm
 * and bytes that are not DER must each raise InvalidKeySpecException with a matching message. The
 * last test covers how the key holder copies its payload.
 */
package unnamed

import org.bouncycastle.pqc.jcajce.provider.mceliece.BCMcEliecePrivateKey
import org.bouncycastle.pqc.jcajce.provider.mceliece.BCMcEliecePublicKey
import org.bouncycastle.pqc.legacy.crypto.mceliece.McElieceKeyGenerationParameters
import org.bouncycastle.pqc.legacy.crypto.mceliece.McElieceKeyPairGenerator
import org.bouncycastle.pqc.legacy.crypto.mceliece.McElieceParameters
import org.bouncycastle.pqc.legacy.crypto.mceliece.McEliecePrivateKeyParameters
import org.bouncycastle.pqc.legacy.crypto.mceliece.McEliecePublicKeyParameters
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.Provider
import java.security.SecureRandom
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.RSAPublicKeySpec
import java.security.spec.X509EncodedKeySpec
import java.math.BigInteger

class McElieceKeyFactoryTest {

    /**
     * The test's Provider maps the KeyFactory.McEliece service to McElieceKeyFactory by class
     * name, so getInstance creates that class.
     */
    private val factory: KeyFactory = KeyFactory.getInstance("McEliece", object : Provider("McElieceTest", "1", "test") {
        init {
            put("KeyFactory.McEliece", McElieceKeyFactory::class.java.name)
        }
    })

    // A small McEliece key pair (m = 6, t = 5: n = 64, k = 34) made by BouncyCastle.
    private val pair = McElieceKeyPairGenerator().run {
        init(McElieceKeyGenerationParameters(SecureRandom(), McElieceParameters(6, 5)))
        generateKeyPair()
    }
    /**
     * The BouncyCastle key wrappers give the PKCS#8 and X.509 encodings the factory has to read.
     */
    private val privateKey = BCMcEliecePrivateKey(pair.private as McEliecePrivateKeyParameters)
    private val publicKey = BCMcEliecePublicKey(pair.public as McEliecePublicKeyParameters)

    private fun expectSpecError(message: String, block: () -> Unit) {
        try {
            block()
            fail("expected InvalidKeySpecException")
        } catch (e: InvalidKeySpecException) {
            assertTrue(e.message, e.message!!.contains(message))
        }
    }

    @Test
    fun keysRoundTripThroughTheirEncodedSpecs() {
        // The factory builds its own private key class, which must equal the BouncyCastle key and
        // encode to the same bytes.
        val priv = factory.generatePrivate(PKCS8EncodedKeySpec(privateKey.encoded))
        assertTrue(priv is McEliecePrivateKeyImpl)
        assertEquals(privateKey, priv)
        assertArrayEquals(privateKey.encoded, factory.getKeySpec(priv, PKCS8EncodedKeySpec::class.java).encoded)

        val pub = factory.generatePublic(X509EncodedKeySpec(publicKey.encoded)) as McEliecePublicKeyImpl
        assertEquals(publicKey, pub)
        // n = 2^6 = 64 and t = 5 come from McElieceParameters(6, 5).
        assertEquals(64, pub.n)
        assertEquals(5, pub.t)
        assertArrayEquals(publicKey.encoded, factory.getKeySpec(pub, X509EncodedKeySpec::class.java).encoded)

        // translateKey hands back McEliece keys unchanged, BouncyCastle's as well as the factory's
        // own.
        assertSame(privateKey, factory.translateKey(privateKey))
        assertSame(pub, factory.translateKey(pub))
    }

    @Test
    fun rejectsSpecsKeysAndOidsItDoesNotKnow() {
        // An RSA spec is not an encoded McEliece spec, so generatePublic refuses it.
        expectSpecError("Unsupported key specification") {
            factory.generatePublic(RSAPublicKeySpec(BigInteger.TEN, BigInteger.ONE))
        }
        // A public-key encoding passed to generatePrivate is refused the same way.
        expectSpecError("Unsupported key specification") { factory.generatePrivate(X509EncodedKeySpec(publicKey.encoded)) }
        // getKeySpec pairs a private key only with PKCS#8 and a public key only with X.509.
        expectSpecError("Unknown key specification") { factory.getKeySpec(privateKey, X509EncodedKeySpec::class.java) }
        expectSpecError("Unknown key specification") { factory.getKeySpec(publicKey, PKCS8EncodedKeySpec::class.java) }

        // well-formed key infos of another algorithm
        val ec = KeyPairGenerator.getInstance("EC").generateKeyPair()
        // The EC encodings decode but carry an algorithm OID the factory does not recognise.
        expectSpecError("Unable to recognise OID in McEliece private key") {
            factory.generatePrivate(PKCS8EncodedKeySpec(ec.private.encoded))
        }
        expectSpecError("Unable to recognise OID in McEliece public key") {
            factory.generatePublic(X509EncodedKeySpec(ec.public.encoded))
        }
        try {
            // A key of another algorithm cannot be translated and raises InvalidKeyException.
            factory.translateKey(ec.public)
            fail("expected InvalidKeyException")
        } catch (expected: InvalidKeyException) {
        }

        // bytes that are no DER at all
        expectSpecError("Unable to decode PKCS8EncodedKeySpec") { factory.generatePrivate(PKCS8EncodedKeySpec(byteArrayOf(1, 2, 3))) }
        // For undecodable X.509 bytes only "Exception" is required in the message.
        expectSpecError("Exception") { factory.generatePublic(X509EncodedKeySpec(byteArrayOf(1, 2, 3))) }
    }

    @Test
    fun keyHandsOutCopiesOfItsPayload() {
        val key = McElieceKey(3, byteArrayOf(1, 2, 3))
        // The getter returns a copy: changing it leaves the key's payload as it was.
        val payload = key.payload
        payload[0] = 9
        assertArrayEquals(byteArrayOf(1, 2, 3), key.payload)

        // clone makes a new key with the same rank and its own copy of the payload.
        val clone = key.clone()
        assertNotSame(key, clone)
        assertEquals(3, clone.rank)
        assertArrayEquals(byteArrayOf(1, 2, 3), clone.payload)
        assertNotSame(key.payload, clone.payload)

        // A null payload stays null instead of failing.
        assertNull(McElieceKey(1, null).payload)
    }
}
