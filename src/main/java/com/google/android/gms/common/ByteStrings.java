/*
 * Maps each character to one byte through ISO-8859-1, so characters above 255 become question
 * marks.
 */
package com.google.android.gms.common;

import java.nio.charset.StandardCharsets;

/** Turns a string of byte-valued characters into the bytes. */
final class ByteStrings {
    private ByteStrings() {
    }

    static byte[] fromString(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }
}
