/*
 * Plain checked exception with an optional message and no other state.
 */
package com.d.error;

public class SimpleException extends Exception {

    public SimpleException() {
        super();
    }

    public SimpleException(String message) {
        super(message);
    }
}
