package ru.draritix.celltowerlocator.billing;

/**
 * Thrown when obfuscated data can't be turned back into its plain value.
 */
public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }
}
