package com.gartavik.lpasdk.uicc;

/**
 * This exception is thrown when an APDU buffer has an invalid format.
 */
public class InvalidApduFormatException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Checked, so callers that build or query an APDU must catch or declare it.
     */
    public InvalidApduFormatException(String message) {
        super(message);
    }
}
