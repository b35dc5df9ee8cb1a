package com.adventnet.workengine.error;

import com.adventnet.workengine.error.errorcode.ErrorCode;

/**
 * An error of one operation of an expression; the operator code is the message argument.
 */
public class OperationEvalError extends EvalError
{
    public OperationEvalError(int operator, ErrorCode errorCode)
    {
        // The one argument fills {0}, e.g. operator 5 with ERR_EVAL_EXP gives "Error while
        // evaluating operator 5".
        super(errorCode, new Object[] { "operator " + operator });
    }
}
