package com.zoho.deluge.error;

/**
 * Raises the script engine's run-time errors. Each call throws; it never returns.
 */
public class ErrorConstants {

    /**
     * Declared void but always throws, so callers that must return a value still write a return
     * after the call.
     */
    public static void fileError(int code, String key, String message, int lineNo) {
        throw ExecutionException.getInstance(code, key, message, lineNo);
    }

    public static void fileError(int code, String key, String messageKey, String[] args, int lineNo) {
        throw ExecutionException.getInstance(code, key, messageKey, args, lineNo);
    }
}
