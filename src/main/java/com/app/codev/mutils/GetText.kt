package com.app.codev.mutils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * The request and link encryption of the protocol: AES with the app's key, as Base64 text.
 */
class GetText {

    companion object {
        private val KEY = SecretKeySpec("c0d3v.mv.k3y.128".toByteArray(), "AES")
        private const val MODE = "AES/ECB/PKCS5Padding"

        @JvmStatic
        fun aesEn(value: String): String {
            val cipher = Cipher.getInstance(MODE)
            cipher.init(Cipher.ENCRYPT_MODE, KEY)
            return Base64.encodeToString(cipher.doFinal(value.toByteArray()), Base64.NO_WRAP)
        }

        /**
         * Returns "" when the text is not one that aesEn made.
         */
        @JvmStatic
        fun aesDe(value: String): String {
            return try {
                val cipher = Cipher.getInstance(MODE)
                cipher.init(Cipher.DECRYPT_MODE, KEY)
                String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)))
            } catch (e: Exception) {
                ""
            }
        }
    }
}
