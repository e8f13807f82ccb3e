/*
 * Checks `verifyPurchase` against a fresh 2048-bit RSA key pair made for each run. The purchase
 * JSON is signed with the private key, and the public key and signature are Base64-encoded without
 * line wraps. Only the untouched JSON under its own key verifies; changed JSON, another key and
 * keys that are not keys are all rejected.
 */
package com.selrivio.inappmarket

import android.util.Base64
import com.selrivio.inappmarket.utils.IAMSecurityUtils
import java.security.KeyPairGenerator
import java.security.Signature
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Play purchase signature check: SHA1withRSA over the purchase JSON, X.509 key in Base64. */
@RunWith(RobolectricTestRunner::class)
class IAMSecurityUtilsTest {

    @Test
    fun acceptsOnlyTheSignedPurchaseUnderItsKey() {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
        // For an RSA public key, `encoded` gives the X.509 SubjectPublicKeyInfo bytes that the
        // check expects to decode.
        val publicKey = Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)
        val json = """{"orderId":"GPA.1","productId":"gems_100","purchaseToken":"tok","purchaseState":0}"""
        val signature = Base64.encodeToString(
            Signature.getInstance("SHA1withRSA").run {
                initSign(keys.private)
                // Kotlin's `toByteArray()` uses UTF-8, so the signed bytes are the JSON's UTF-8
                // encoding.
                update(json.toByteArray())
                sign()
            },
            Base64.NO_WRAP
        )
        // An independent key pair; only its public half is used, as a valid key that did not make
        // the signature.
        val otherKey = Base64.encodeToString(
            KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair().public.encoded,
            Base64.NO_WRAP
        )

        assertTrue(IAMSecurityUtils.verifyPurchase(publicKey, json, signature))
        // Changing the product id changes the signed bytes, so the same signature must fail.
        assertFalse(IAMSecurityUtils.verifyPurchase(publicKey, json.replace("gems_100", "gems_1000"), signature))
        assertFalse(IAMSecurityUtils.verifyPurchase(otherKey, json, signature))
        // a placeholder key verifies nothing
        assertFalse(IAMSecurityUtils.verifyPurchase("placeholder", json, signature))
        // An empty key string is rejected just like the placeholder.
        assertFalse(IAMSecurityUtils.verifyPurchase("", json, signature))
    }
}
