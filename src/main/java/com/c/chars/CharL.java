/*
 * Holds one reassignable public static char value.
 */
package com.c.chars;

public class CharL {
    public static char value = 108;
}
