package com.facebook;

/**
 * Stand-in for the Facebook SDK's HttpMethod: the stand-in Graph requests only read.
 */
public enum HttpMethod {
    GET
}
