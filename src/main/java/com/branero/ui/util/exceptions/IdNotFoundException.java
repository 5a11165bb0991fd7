/*
 * Checked exception that carries only a message, for an id that could not be found.
 */
package com.branero.ui.util.exceptions;

public class IdNotFoundException extends Exception {
    public IdNotFoundException(String message) {
        super(message);
    }
}
