package com.caldatec.util.exception;

/**
 * An unchecked wrapper for a failed read or write.
 */
public class RuntimeIOException extends RuntimeException {

    public RuntimeIOException(Throwable cause) {
        super(cause);
    }
}
