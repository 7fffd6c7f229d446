/*
 * Converts between strings and bytes. It maps one byte to one char in both directions, folds case
 * for ASCII letters only, and writes UTF-16 char arrays to a stream as UTF-8. LINE_SEPARATOR is
 * resolved once, when the class loads.
 */
package app.util.text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.AccessController;

import privileged.LineSeparatorAction;

public abstract class TextCodec {

    static {
        try {
            // If this throws, the code falls back to String.format("%n"), then to "\n", so
            // LINE_SEPARATOR always ends up set.
            LINE_SEPARATOR = (String) AccessController.doPrivileged(new LineSeparatorAction());
        } catch (Exception e) {
            try {
                LINE_SEPARATOR = String.format("%n");
            } catch (Exception e1) {
                LINE_SEPARATOR = "\n";
            }
        }
    }

    /**
     * The Java runtime supplied newline String for this environment.
     */
    public static String LINE_SEPARATOR;

    public static String bytesToString(byte[] data) {
        char[] chars = new char[data.length];

        for (int i = 0; i != chars.length; i++) {
            // Masking with 0xff keeps each byte non-negative, so byte -1 becomes char 255 rather
            // than a sign-extended 0xFFFF.
            chars[i] = (char) (data[i] & 0xff);
        }

        return new String(chars);
    }

    public static byte[] stringToBytes(String data) {
        byte[] bytes = new byte[data.length()];

        for (int i = 0; i != bytes.length; i++) {
            // Keeps only each char's low 8 bits, so U+0141 becomes byte 0x41.
            bytes[i] = (byte) data.charAt(i);
        }
        return bytes;
    }

    public static String toLowerAscii(String data) {
        char[] chars = data.toCharArray();
        boolean changed = false;

        for (int i = 0; i != chars.length; i++) {
            char ch = chars[i];
            // Only A to Z change; every other char, accented letters included, passes through
            // unchanged.
            if ('A' <= ch && 'Z' >= ch) {
                changed = true;
                chars[i] = (char) (ch + 'a' - 'A');
            }
        }

        // Returns the original instance when no char changed, so no new String is built.
        if (changed) {
            return new String(chars);
        }
        return data;
    }

    public static String toUpperAscii(String data) {
        char[] chars = data.toCharArray();
        boolean changed = false;

        for (int i = 0; i != chars.length; i++) {
            char ch = chars[i];
            if ('a' <= ch && 'z' >= ch) {
                changed = true;
                chars[i] = (char) (ch - 'a' + 'A');
            }
        }
        // As in toLowerAscii, the input comes back unchanged when it holds no a to z.
        if (changed) {
            return new String(chars);
        }
        return data;
    }

    public static void writeUtf8(char[] chars, ByteArrayOutputStream out) throws IOException {
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];

            // One byte covers U+0000 to U+007F; for example, 'A' writes 0x41.
            if (ch < 0x0080) {
                out.write(ch);
            } else if (ch < 0x0800) {
                out.write(0xc0 | (ch >> 6));
                out.write(0x80 | (ch & 0x3f));
            } else if (ch >= 0xd800 && ch <= 0xdfff) {
                // A surrogate in the last position has no partner char, so it throws.
                if (i + 1 >= chars.length) {
                    throw new IllegalStateException("invalid UTF-16 codepoint");
                }
                char W1 = ch;
                ch = chars[++i];
                char W2 = ch;
                // combine the surrogate pair W1W2 into a single code point.
                if (W1 > 0xdbff) {
                    throw new IllegalStateException("invalid UTF-16 codepoint");
                }
                // Example: U+1F600 arrives as D83D DE00. (0x3D << 10 | 0x200) + 0x10000 gives
                // 0x1F600, which is written as F0 9F 98 80.
                int codePoint = (((W1 & 0x03ff) << 10) | (W2 & 0x03ff)) + 0x10000;
                out.write(0xf0 | (codePoint >> 18));
                out.write(0x80 | ((codePoint >> 12) & 0x3F));
                out.write(0x80 | ((codePoint >> 6) & 0x3F));
                out.write(0x80 | (codePoint & 0x3F));
            } else {
                // Three bytes cover the rest of the BMP; for example, U+20AC writes E2 82 AC.
                out.write(0xe0 | (ch >> 12));
                out.write(0x80 | ((ch >> 6) & 0x3f));
                out.write(0x80 | (ch & 0x3f));
            }
        }
    }



}
