package com.adventnet.workengine.error;

import com.adventnet.workengine.error.exception.WorkFlowExecException;

public class ErrorUtil
{
    /**
     * Wraps the cause of a failed execution step together with its error; a cause that already is
     * a WorkFlowExecException is handed back as it is, so the first error found is the one reported.
     */
    public static WorkFlowExecException getWorkFlowExecException(Exception cause, EvalError error)
    {
        // Checked before wrapping, so a failure already wrapped by a nested step is not wrapped
        // again and keeps the innermost error's message.
        if(cause instanceof WorkFlowExecException)
        {
            return (WorkFlowExecException)cause;
        }
        return new WorkFlowExecException(cause, error);
    }
}
