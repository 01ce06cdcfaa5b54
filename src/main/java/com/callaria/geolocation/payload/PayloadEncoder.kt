/*
 * Produces a JWT-style token of three Base64 parts joined by dots: header, body and signature.
 * sign builds the header, then the body from the JSON payload with URL-safe characters and no
 * padding, then an HMAC-SHA256 signature over header and body keyed by the secret string.
 * base64Encode is open, so a subclass can replace the encoder that all three parts go through.
 */
package com.callaria.geolocation.payload

import android.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

open class PayloadEncoder {
    /**
     * Builds an HS256-signed JWT (header.body.signature) from the given payload.
     */
    fun sign(payload: String, secretKey: String): String {
        val encodedHeader = this.buildHeader()
        val encodedBody = this.buildBody(payload)
        val encodedSignature = this.buildSignature(encodedBody, secretKey)
        return "${encodedHeader}.${encodedBody}.${encodedSignature}"
    }

    fun buildHeader(): String {
        // jwt header part identifying the hashing algorithm
        val header = "{\"alg\":\"HS256\",\"typ\":\"JWT\"}"
        return base64Encode(header.toByteArray())
    }

    fun buildBody(payload: String): String {
        return base64Encode(payload.toByteArray()).makeUrlSafe()
    }

    fun buildSignature(payload: String, key: String): String {
        // The header is rebuilt here rather than passed in, so the signed text matches the header
        // that sign emits only while buildHeader stays deterministic.
        val hashHeader = this.buildHeader()
        return hmacSign(
            "${hashHeader}.${payload}",
            key
        )
    }

    open fun base64Encode(hash: ByteArray): String {
        return Base64.encodeToString(hash, Base64.NO_WRAP)
    }

    fun hmacSign(text: String, key: String): String {
        val sha256Algo = "HmacSHA256"
        val voidBase64Character = "="
        val replacePlus = "+"
        val replaceSlash = "/"
        val urlSafeReplacePlus = "-"
        val urlSafeReplaceSlash = "_"

        // The key string's UTF-8 bytes are used directly as the HMAC key.
        val secret = SecretKeySpec(key.toByteArray(), sha256Algo)
        val hmacSha256 = Mac.getInstance(sha256Algo)
        hmacSha256.init(secret)
        val hash = hmacSha256.doFinal(text.toByteArray())
        // Base64 of the 32-byte HMAC is 44 characters ending in one '=', which is removed after +
        // and / become - and _.
        return this.base64Encode(hash)
            .replace(replacePlus, urlSafeReplacePlus)
            .replace(replaceSlash, urlSafeReplaceSlash)
            .replace(voidBase64Character, "")
    }

    private fun String.makeUrlSafe(): String {
        return this
            .replace("+", "-")
            .replace("/", "_")
            .replace("=", "")
    }
}
