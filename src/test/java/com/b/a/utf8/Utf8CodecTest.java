/*
 * Checks Utf8Codec, which turns a Java string into its UTF-8 bytes held one per char (each char
 * 0..255) and back. It also checks that malformed byte runs are rejected with a Utf8Exception
 * carrying a set message, and that calls from several threads at once each decode their own input.
 */
package com.b.a.utf8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class Utf8CodecTest {

    @Test
    public void encodesToOneCharPerByteAndDecodesBack() throws Exception {
        // One, two, three and four byte forms.
        String text = "a\u00e9\u20ac\uD83D\uDE00";
        String encoded = Utf8Codec.encode(text);
        // Worked case: U+20AC becomes E2 82 AC. The surrogate pair for U+1F600 is encoded as one
        // code point, F0 9F 98 80, not as two three-byte halves.
        assertEquals("a\u00c3\u00a9\u00e2\u0082\u00ac\u00f0\u009f\u0098\u0080", encoded);
        assertEquals(text, Utf8Codec.decode(encoded));
        assertEquals("", Utf8Codec.decode(""));
    }

    @Test
    public void malformedInputIsRejected() {
        assertRejected("\u00c3", "Invalid byte index");               // sequence cut short
        assertRejected("\u0080", "Invalid continuation byte");        // bare continuation byte
        assertRejected("\u00c3A", "Invalid continuation byte");       // lead not followed by 10xxxxxx
        // Overlong forms (C1 81 and E0 81 81 both spell 'A') and F4 90, which starts a value past
        // U+10FFFF, are each reported as a bad continuation byte.
        assertRejected("\u00c1\u0081", "Invalid continuation byte");  // overlong two-byte form
        assertRejected("\u00e0\u0081\u0081", "Invalid continuation byte");     // overlong three-byte form
        assertRejected("\u00f4\u0090\u0080\u0080", "Invalid continuation byte"); // above U+10FFFF
    }

    @Test
    public void callsFromSeveralThreadsEachDecodeTheirOwnInput() throws Exception {
        final String[] texts = {"a\u00e9\u20ac", "\uD83D\uDE00 b", "chips \u00fc\u00df"};
        final AtomicInteger wrong = new AtomicInteger();
        Thread[] threads = new Thread[texts.length];
        for (int t = 0; t < threads.length; t++) {
            final String text = texts[t];
            final String encoded = Utf8Codec.encode(text);
            threads[t] = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Many repeats per thread raise the chance that any state shared between calls
                    // would mix inputs. A wrong result and an exception both count.
                    for (int i = 0; i < 20000; i++) {
                        try {
                            if (!text.equals(Utf8Codec.decode(encoded)))
                                wrong.incrementAndGet();
                        } catch (Exception e) {
                            wrong.incrementAndGet();
                        }
                    }
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads)
            thread.join();
        assertEquals(0, wrong.get());
    }

    /**
     * Passes only when decode throws Utf8Exception with exactly this message. Any other exception
     * escapes and fails the test.
     */
    private static void assertRejected(String input, String message) {
        try {
            Utf8Codec.decode(input);
            fail("decoded " + input);
        } catch (Utf8Exception e) {
            assertEquals(message, e.getMessage());
        }
    }
}
