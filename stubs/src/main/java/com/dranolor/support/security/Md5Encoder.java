package com.dranolor.support.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Stand-in for the framework's MD5 encoder: the hex MD5 of the text salted with the given salt. */
public class Md5Encoder {
    public static String encodePassword(String text, String salt) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                .digest((text + "{" + salt + "}").getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
