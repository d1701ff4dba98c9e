/*
 * Converts between hexadecimal text and byte arrays. Hex output uses uppercase digits, with an
 * optional separator added after every byte.
 */
package com.orange.authentication.tools;

import java.math.BigInteger;

public final class ByteTools {

    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    private static final int HEX_MASK = 0xF;
    private static final int HEX_SHIFT = 4;

    private ByteTools() {
    }

    public static byte[] toBytes(final String hex) {
        // Every non-hex character is dropped, so "0x1F:A" becomes "01FA": the 'x' is removed along
        // with the colon, and the leading '0' stays.
        final String string = hex.replaceAll("[^0-9A-Fa-f]", ""); // filter non-hex digits
        // Odd lengths round up, e.g. "ABC" needs 2 bytes and yields 0x0A, 0xBC.
        final byte[] bytes = new byte[(string.length() + 1) / 2]; // rounded length / 2 = count of necessary bytes
        // An empty filtered string makes BigInteger throw NumberFormatException; "FF" gives the
        // buffer {0x00, 0xFF}, with a leading sign byte.
        final byte[] buffer = new BigInteger(string, 16).toByteArray(); // buffer might contain one extra padding byte at [0], to be excepted...
        final int start = bytes.length > buffer.length ? buffer.length : bytes.length; // ...here to avoid exceeding boundaries
        // Right-aligns the copy: for "FF" one byte is taken from the end of the buffer, and for
        // "0001" the one-byte buffer lands in bytes[1], leaving bytes[0] as zero.
        System.arraycopy(buffer, buffer.length - start, bytes, bytes.length - start, start);
        return bytes;
    }

    public static String toHex(final byte value, final String separator) {
        final StringBuffer hex = new StringBuffer(2 + (separator != null ? separator.length() : 0));
        // Shifting a negative byte sign-extends it, but the mask keeps only 4 bits, so (byte) 0xFF
        // yields 'F' here.
        hex.append(HEX_DIGITS[((value >> HEX_SHIFT) & HEX_MASK)]);
        hex.append(HEX_DIGITS[(value & HEX_MASK)]);
        if (separator != null) {
            hex.append(separator);
        }
        return hex.toString();
    }

    public static String toHex(final byte[] data) {
        // Converts the whole array with no separator.
        return toHex(data, 0, data.length, "");
    }

    public static String toHex(final byte[] data, final int offset, final int length, final String separator) {
        // The separator must not be null, and offset + length must stay within the array; e.g.
        // {0x0A, (byte) 0xFF} with ":" gives "0A:FF:", with a trailing separator.
        final StringBuffer hex = new StringBuffer((2 + separator.length()) * length);
        for (int i = 0; i < length; i++) {
            hex.append(toHex(data[offset + i], separator));
        }
        return hex.toString();
    }
}
