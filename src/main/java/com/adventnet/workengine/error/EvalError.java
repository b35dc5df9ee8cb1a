package com.adventnet.workengine.error;

import com.adventnet.workengine.error.errorcode.ErrorCode;

import java.text.MessageFormat;

/**
 * An error found while a workflow runs: its code and the arguments of the code's message.
 */
public class EvalError
{
    private final ErrorCode errorCode;
    private final Object[] args;

    public EvalError(ErrorCode errorCode, Object[] args)
    {
        this.errorCode = errorCode;
        this.args = args;
    }

    public String getMessage()
    {
        // MessageFormat fills {0}, {1} and so on from args in order; arguments the pattern does
        // not name are ignored.
        return MessageFormat.format(errorCode.getPattern(), args);
    }
}
