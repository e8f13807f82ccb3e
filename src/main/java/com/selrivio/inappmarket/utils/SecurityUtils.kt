package com.selrivio.inappmarket.utils

import javax.crypto.BadPaddingException

/**
 * The app ships its default product catalogue encrypted (asset default_iam_products.txt) and the
 * debug export writes it the same way. That cipher is the code hiding its own data: it is not
 * reproduced here. decrypt cannot recover the catalogue and says so with the cipher failure the
 * caller already handles, so the default list is not loaded and the store's products come from the
 * server's getProducts call. encrypt has nothing to produce the shipped format with and fails the
 * same way.
 */
object SecurityUtils {

    fun decrypt(encryptedJson: String): String {
        throw BadPaddingException("The default product catalogue cannot be decrypted in this build")
    }

    fun encrypt(json: String): String {
        throw BadPaddingException("The default product catalogue format is not available in this build")
    }
}
