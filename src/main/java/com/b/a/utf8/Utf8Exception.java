/*
 * Thrown on malformed or truncated UTF-8 input, as an IOException.
 */
package com.b.a.utf8;

import java.io.IOException;

public class Utf8Exception extends IOException {
    public Utf8Exception() {
    }

    public Utf8Exception(String detailMessage) {
        super(detailMessage);
    }
}
