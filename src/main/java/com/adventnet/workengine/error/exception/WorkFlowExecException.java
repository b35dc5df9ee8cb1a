package com.adventnet.workengine.error.exception;

import com.adventnet.workengine.error.EvalError;

/**
 * A workflow step failed. Unchecked, because statements run through StatementInfo.execute, which
 * declares no exception.
 */
public class WorkFlowExecException extends RuntimeException
{
    private EvalError evalError;

    public WorkFlowExecException(Throwable cause)
    {
        super(cause.getMessage(), cause);
    }

    public WorkFlowExecException(Throwable cause, EvalError evalError)
    {
        super(evalError.getMessage() + ": " + cause.getMessage(), cause);
        this.evalError = evalError;
    }

    /**
     * @return the error with its code, or null when only a cause was given.
     */
    public EvalError getEvalError()
    {
        return evalError;
    }
}
