/*
 * Hashes a string with MD5 and returns the digest as hex text produced by HexConverter.
 */
package com.nd.android.smarthome.utils;

import com.nd.android.smarthome.utils.codec.HexConverter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util
{
    public static String md5(String text)
    {
        // Without a charset the platform default is used, so non-ASCII input can hash differently
        // where defaults differ.
        byte[] buffer = text.getBytes();
        byte[] digest = getDigest("MD5").digest(buffer);
        char[] hex = HexConverter.toHexChars(digest);
        return new String(hex);
    }

    private static MessageDigest getDigest(String algorithm)
    {
        try
        {
            return MessageDigest.getInstance(algorithm);
        }
        catch (NoSuchAlgorithmException exception)
        {
            throw new RuntimeException(exception.getMessage());
        }
    }
}
