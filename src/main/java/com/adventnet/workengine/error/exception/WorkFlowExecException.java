package com.adventnet.workengine.error.exception;

import com.adventnet.workengine.error.EvalError;

/**
 * A workflow step failed. Unchecked, because statements run through StatementInfo.execute, which
 * declares no exception.
 */
public class WorkFlowExecException extends RuntimeException
{
    public WorkFlowExecException(Throwable cause)
    {
        super(cause.getMessage(), cause);
    }

    public WorkFlowExecException(Throwable cause, EvalError evalError)
    {
        // E.g. "Error while evaluating operator 5: / by zero"; a cause without a message adds the
        // text null.
        super(evalError.getMessage() + ": " + cause.getMessage(), cause);
    }
}
