/*
 * Holds a single mutable static flag that starts false.
 */
package com.solbetix.config;

public class CropperFlags {
    public static boolean enabled = false;
}
