/*
 * Turns a string, or an &-joined list of key=value pairs, into a Base64 token by encrypting the
 * input's MD5 digest with an embedded RSA public key. encryptWhitSortRSA parses and orders the
 * pairs, then passes the ordered text to encryptWithRSA, which does the digest, the encryption and
 * the encoding. Both methods return an empty string instead of throwing.
 */
package cn.galsavo.core.common.tool;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class RSA {

    private final static String RSA_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAysiHdP4eq3c3TEC+GPtNWZnoibI7XVEvdMaBgp5pnXTEzCxuR4eWyHXF5pJAndtaJKXTwU32ofA38yffy6d0y4edj/k6v4btqVypu0bhBs22OAWDOdyVzlxzBW/uqA53Gs2xP+Wxn+jAjNv1+fFS5243SbXbvpy2vTGSFkzuLtkfLuNzk6gDwEiBiQvmIqAoTG335wKUsMwJdl6RDtyVc9psP4kGBFBVmIbsvNLJpmudQXad/j8KkbIE324n6TButYV2pVBIjMuwM4N/u6n9E3Iz1Q01D35X/TpIXZwsn+Y7bbF0lMWWo4b0+6Vt/THVKfFdyZxW2bD18HkZG9rBWQIDAQAB";

    /**
     * Digests content with MD5.getMessageDigest, which reads the platform-default bytes of the
     * string. It then RSA-encrypts the UTF-8 bytes of that digest string with the embedded X.509
     * public key. PKCS#1 v1.5 encryption pads with random bytes, so the same input gives a
     * different token on every call. Any failure, including a null content, returns "".
     */
    public static String encryptWithRSA(String content) {
        try {
            String md5Str = MD5.getMessageDigest(content.getBytes());
            Log.e("RSA", "md5Str:" + md5Str);
            byte[] publicKeyByte = Base64.decode(RSA_PUBLIC_KEY, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKey pu = (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyByte));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pu);
            byte[] contentByte = cipher.doFinal(md5Str.getBytes("utf-8"));
            // The ciphertext is Base64-encoded here and then encoded again by encodeToString, so
            // the result is Base64 of Base64 text, with line breaks from DEFAULT in both passes.
            byte[] encode = Base64.encode(contentByte, Base64.DEFAULT);
            return Base64.encodeToString(encode, Base64.DEFAULT);
        } catch (Exception e) {
            return "";
        }

    }


    //根据字典排序
    public static String encryptWhitSortRSA(String source, boolean isNeedEncode) {
        // A null or empty source skips parsing and encryption and returns "".
        if (!TextUtils.isEmpty(source)) {
            String key;
            String value;
            Map<String, String> paramsMap = new HashMap<>();
            String[] params = source.split("&");
            for (int i = 0; i < params.length; i++) {
                // A pair with no '=' or with an empty value ("a=") splits to one element, so
                // reading index 1 throws and the catch skips the pair. For "a=b=c" only "b" is
                // kept as the value.
                String[] key_value = params[i].split("=");
                try {
                    key = key_value[0];
                    if (isNeedEncode) {
                        value = URLEncoder.encode(String.valueOf(key_value[1]), "utf-8");
                    } else {
                        value = String.valueOf(key_value[1]);
                    }
                    // On a duplicate key the later value replaces the earlier one, so "a=1&a=2"
                    // keeps a=2.
                    paramsMap.put(key, value);
                } catch (Exception e) {

                }
            }
            // The parsed map, which may be empty if every pair was skipped, goes through
            // Tools.sort. The toString() text of that result is what gets encrypted, so the token
            // depends on its exact format.
            String paramStr = Tools.sort(paramsMap).toString();
            return encryptWithRSA(paramStr);
        }

        return "";
    }

}
