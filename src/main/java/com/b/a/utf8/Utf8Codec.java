/*
 * Converts between Java strings and strings whose chars each carry one UTF-8 byte value. encode
 * walks the input's code points and appends one to four byte-chars for each. decode loads the
 * byte-chars into the static fields and calls readCodePoint until it returns -1; readCodePoint
 * consumes a lead byte and asks readContinuationByte for each following byte. The collected code
 * points are then rebuilt into a string, and malformed, overlong or truncated input raises
 * Utf8Exception.
 */
package com.b.a.utf8;

import java.util.ArrayList;
import java.util.List;

public class Utf8Codec {
    /**
     * decode keeps its read state in these static fields, so calls to it take turns.
     */
    private static int[] bytes;
    private static int byteCount;
    private static int position;

    // Encodes each code point as UTF-8, one char per byte.
    public static String encode(String string) {
        int[] codePoints = toCodePoints(string);
        int length = codePoints.length;
        // Starts at -1 because the loop pre-increments before the first read.
        int i = -1;
        StringBuilder sb = new StringBuilder();
        while (++i < length) {
            int codePoint = codePoints[i];
            sb.append(encodeCodePoint(codePoint));
        }

        return sb.toString();
    }

    // Decodes a string holding one UTF-8 byte per char.
    public static synchronized String decode(String string) throws Utf8Exception {
        // All three fields are reset here, so state left by an earlier call that threw does not
        // carry into this one.
        bytes = toCodePoints(string);
        byteCount = bytes.length;
        position = 0;
        List<Integer> codePoints = new ArrayList<>();

        while (true) {
            int codePoint = readCodePoint();
            // -1 can only mean end of input, since decoded code points are never negative.
            if (codePoint == -1) {
                return fromCodePoints(toIntArray(codePoints));
            }

            codePoints.add(Integer.valueOf(codePoint));
        }
    }

    private static int[] toCodePoints(String string) {
        int length = string.length();
        // Sized by code points, not chars, so a surrogate pair fills one slot.
        int[] codePoints = new int[string.codePointCount(0, length)];
        int i = 0;

        for (int j = 0; i < length; ++j) {
            codePoints[j] = string.codePointAt(i);
            // Advances by two chars for a surrogate pair and one otherwise, while j counts filled
            // slots.
            i += Character.charCount(codePoints[j]);
        }

        return codePoints;
    }

    private static String encodeCodePoint(int codePoint) {
        StringBuilder result = new StringBuilder();
        // Each mask checks that no bits above the branch's limit are set: 7, 11, 16 and 21 bits.
        // Example: 233 fails this test and passes the next, giving chars 195 (233>>6 is 3, then
        // |192) and 169 (233&63 is 41, then |128).
        if ((codePoint & -128) == 0) {
            result.append(Character.toChars(codePoint));
        } else if ((codePoint & -2048) == 0) {
            result.append(Character.toChars(codePoint >> 6 & 31 | 192));
            result.append(Character.toChars(codePoint & 63 | 128));
        } else if ((codePoint & -65536) == 0) {
            result.append(Character.toChars(codePoint >> 12 & 15 | 224));
            result.append(continuationByte(codePoint, 6));
            result.append(Character.toChars(codePoint & 63 | 128));
        } else if ((codePoint & -2097152) == 0) {
            result.append(Character.toChars(codePoint >> 18 & 7 | 240));
            result.append(continuationByte(codePoint, 12));
            result.append(continuationByte(codePoint, 6));
            result.append(Character.toChars(codePoint & 63 | 128));
        }

        return result.toString();
    }

    private static char[] continuationByte(int codePoint, int rightShift) {
        return Character.toChars(codePoint >> rightShift & 63 | 128);
    }

    private static int readCodePoint() throws Utf8Exception {
        if (position > byteCount) {
            throw new Utf8Exception("Invalid byte index");
        } else if (position == byteCount) {
            return -1;
        } else {
            // Only the low eight bits of each input code point are read.
            int leadByte = bytes[position] & 255;
            ++position;
            if ((leadByte & 128) == 0) {
                return leadByte;
            } else if ((leadByte & 224) == 192) {
                int highBits = leadByte & 31;
                int codePoint = highBits << 6 | readContinuationByte();
                // Rejects overlong forms: a two-byte sequence must give at least 128, and a
                // three-byte one at least 2048.
                if (codePoint < 128) {
                    throw new Utf8Exception("Invalid continuation byte");
                } else {
                    return codePoint;
                }
            } else if ((leadByte & 240) == 224) {
                int highBits = leadByte & 15;
                int codePoint = highBits << 12 | readContinuationByte() << 6 | readContinuationByte();
                if (codePoint < 2048) {
                    throw new Utf8Exception("Invalid continuation byte");
                } else {
                    return codePoint;
                }
            } else if ((leadByte & 248) == 240) {
                // The lead-byte test forces bit 3 to zero, so masking with 15 keeps the same three
                // payload bits.
                int highBits = leadByte & 15;
                int codePoint = highBits << 18 | readContinuationByte() << 12 | readContinuationByte() << 6 | readContinuationByte();
                // Four-byte results must lie between 65536 and 1114111, the largest Unicode code
                // point.
                if (codePoint >= 65536 && codePoint <= 1114111) {
                    return codePoint;
                } else {
                    throw new Utf8Exception("Invalid continuation byte");
                }
            } else {
                throw new Utf8Exception("Invalid continuation byte");
            }
        }
    }

    private static int readContinuationByte() throws Utf8Exception {
        // Input that ends inside a multi-byte sequence lands here and throws.
        if (position >= byteCount) {
            throw new Utf8Exception("Invalid byte index");
        } else {
            int continuationByte = bytes[position] & 255;
            ++position;
            // Continuation bytes must have the form 10xxxxxx, and only their six payload bits are
            // returned. Example: 169 gives 41, and with lead byte 195 the code point is 3<<6|41 =
            // 233.
            if ((continuationByte & 192) == 128) {
                return continuationByte & 63;
            } else {
                throw new Utf8Exception("Invalid continuation byte");
            }
        }
    }

    private static String fromCodePoints(int[] codePoints) {
        StringBuilder result = new StringBuilder();
        int[] points = codePoints;
        int count = codePoints.length;

        for (int index = 0; index < count; ++index) {
            int codePoint = points[index];
            // appendCodePoint writes code points above 65535 as two chars.
            result.appendCodePoint(codePoint);
        }

        return result.toString();
    }

    private static int[] toIntArray(List<Integer> list) {
        int length = list.size();
        int[] result = new int[length];

        for (int i = 0; i < length; ++i) {
            result[i] = list.get(i);
        }

        return result;
    }
}
