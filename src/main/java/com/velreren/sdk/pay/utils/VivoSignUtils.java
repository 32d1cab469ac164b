/*
 * The single entry point, getVivoSign, filters and sorts the parameters through a TreeMap and then
 * hashes twice with md5Hex. The result is a 32-character lowercase hex string.
 */
package com.velreren.sdk.pay.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The order signature: non-empty parameters other than the signature fields, sorted by key and
 * joined as key=value with '&', then '&' and the MD5 of the app key; the MD5 of that string.
 */
public class VivoSignUtils {
    private static final String SIGNATURE = "signature";
    private static final String SIGN_METHOD = "signMethod";

    public static String getVivoSign(Map<String, String> params, String appKey) {
        Map<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Keys are matched case-insensitively, so Signature is dropped too; null and empty
            // values are left out.
            if (value != null && !value.isEmpty() && !SIGNATURE.equalsIgnoreCase(key) && !SIGN_METHOD.equalsIgnoreCase(key)) {
                sorted.put(key, value);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            // For {b=2, a=1, c=""} the string becomes a=1&b=2& followed by the app key's MD5, and
            // the MD5 of that is the result. TreeMap orders keys by String.compareTo, so uppercase
            // keys sort before lowercase ones.
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append(md5Hex(appKey));
        return md5Hex(sb.toString());
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes from widening to ffffff.., and %02x pads
                // each byte to two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
