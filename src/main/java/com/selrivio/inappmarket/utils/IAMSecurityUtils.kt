package com.selrivio.inappmarket.utils

import android.util.Base64
import com.selrivio.SelriVioSDK
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec

/**
 * Checks that a Play purchase really comes from Play: its JSON must carry a SHA1withRSA signature
 * made with the private key of the app's licence key (the Base64 X.509 public key the SDK was
 * given). Anything that does not verify, an empty or malformed key included, is refused.
 */
object IAMSecurityUtils {
    private const val KEY_FACTORY_ALGORITHM = "RSA"
    private const val SIGNATURE_ALGORITHM = "SHA1withRSA"

    fun verifyPurchase(signedData: String, signature: String): Boolean =
        verifyPurchase(SelriVioSDK.getInstance().publicKey, signedData, signature)

    fun verifyPurchase(base64PublicKey: String, signedData: String, signature: String): Boolean {
        if (base64PublicKey.isEmpty() || signedData.isEmpty() || signature.isEmpty()) {
            return false
        }
        val publicKey = try {
            generatePublicKey(base64PublicKey)
        } catch (e: IllegalArgumentException) {
            return false
        } catch (e: InvalidKeySpecException) {
            return false
        }
        return verify(publicKey, signedData, signature)
    }

    private fun generatePublicKey(base64PublicKey: String): PublicKey {
        val decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT)
        return KeyFactory.getInstance(KEY_FACTORY_ALGORITHM)
            .generatePublic(X509EncodedKeySpec(decodedKey))
    }

    private fun verify(publicKey: PublicKey, signedData: String, signature: String): Boolean {
        val signatureBytes = try {
            Base64.decode(signature, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            return false
        }
        return try {
            val verifier = Signature.getInstance(SIGNATURE_ALGORITHM)
            verifier.initVerify(publicKey)
            verifier.update(signedData.toByteArray(Charsets.UTF_8))
            verifier.verify(signatureBytes)
        } catch (e: NoSuchAlgorithmException) {
            false
        } catch (e: InvalidKeyException) {
            false
        } catch (e: SignatureException) {
            false
        }
    }
}
