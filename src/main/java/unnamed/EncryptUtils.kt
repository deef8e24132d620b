/*
 * Cipher.init throws InvalidKeyException unless the salt's UTF-8 form is 16, 24 or 32 bytes long.
 * The output uses the standard Base64 alphabet with padding.
 */
package unnamed

import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * 上报步数的加密：AES/ECB/PKCS5Padding，密钥是用户 stepSalt 的 UTF-8 字节，结果转 Base64。
 */
object EncryptUtils {
    fun encrypt(str: String, salt: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(salt.toByteArray(Charsets.UTF_8), "AES"))
        return Base64.getEncoder().encodeToString(cipher.doFinal(str.toByteArray(Charsets.UTF_8)))
    }
}
