package com.adventnet.workengine.error.errorcode;

/**
 * Error codes of the work engine, each with the message pattern its EvalError fills with
 * java.text.MessageFormat.
 */
public enum ErrorCode
{
    /**
     * Every pattern names only {0}, so one argument is enough to fill it.
     */
    ERR_EVAL_EXP("Error while evaluating {0}"),
    ERR_CREATE_PRODUCTS("Error while creating the product details of {0}");

    private final String pattern;

    ErrorCode(String pattern)
    {
        this.pattern = pattern;
    }

    public String getPattern()
    {
        return pattern;
    }
}
