package com.ralvarix.omnichat.utils;

import java.nio.charset.StandardCharsets;

/**
 * Decodes the "%XX" escapes of a UTF-8 url-encoded text, one escape at a time (AppUtils.decodeUrl).
 */
final class PercentDecoder {

    /**
     * Appends the character that the escape at position i of url starts. A character of several
     * bytes is appended whole at its first escape, and its following escapes append nothing.
     * Bad hex digits throw NumberFormatException.
     */
    static void appendDecoded(StringBuilder out, String url, int i) {
        int first = Integer.parseInt(url.substring(i + 1, i + 3), 16);
        if ((first & 0xC0) == 0x80) {
            return;
        }
        int length = first < 0x80 ? 1 : first >= 0xF0 ? 4 : first >= 0xE0 ? 3 : 2;
        byte[] bytes = new byte[length];
        for (int k = 0; k < length; k++) {
            bytes[k] = (byte) Integer.parseInt(url.substring(i + 1 + 3 * k, i + 3 + 3 * k), 16);
        }
        out.append(new String(bytes, StandardCharsets.UTF_8));
    }
}
