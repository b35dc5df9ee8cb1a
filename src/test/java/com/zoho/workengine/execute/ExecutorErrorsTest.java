/*
 * Runs short scripts through DelugeExecutor and checks that each run-time failure reaches the
 * caller as WorkFlowExecException with the expected cause or message text. The failing cases are
 * division by zero, text used in arithmetic, an undefined variable (in a script and in a mail
 * template) and an unknown function.
 */
package com.zoho.workengine.execute;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.workengine.error.exception.WorkFlowExecException;

import org.junit.Test;

/** Failures inside a workflow reach the caller as WorkFlowExecException. */
public class ExecutorErrorsTest
{
    /**
     * Builds a fresh executor for each script, so no variable from an earlier run is in scope, and
     * returns the caught exception for the caller to inspect. If the script runs cleanly, fail
     * throws AssertionError, so the final return is never reached.
     */
    private static WorkFlowExecException fails(String script) throws Exception
    {
        DelugeExecutor dre = new DelugeExecutor();
        // n is defined first so that only the part under test can fail; "a = n / 0;" fails on the
        // zero, not on an unknown n.
        AssignmentStatement.assign(dre, "n=3");
        try {
            dre.executeWorkflow(DelugeExecutor.getWorkflowStack(script));
        } catch(WorkFlowExecException e) {
            return e;
        }
        fail("no error for " + script);
        return null;
    }

    @Test
    public void divisionByZero() throws Exception
    {
        assertTrue(fails("a = n / 0;").getCause() instanceof ArithmeticException);
    }

    @Test
    public void textInArithmetic() throws Exception
    {
        assertTrue(fails("a = \"x\" / n;").getMessage().contains("non numeric"));
        assertTrue(fails("a = n * \"x\";").getMessage().contains("non numeric"));
    }

    @Test
    public void unknownVariable() throws Exception
    {
        assertTrue(fails("a = n + b;").getMessage().contains("Undefined variable b"));
        try {
            // This executor has no variables assigned, so ${name} has nothing to resolve against.
            new DelugeExecutor().executeEmailTemplate("Dear ${name}", new StringBuilder());
            fail("no error for the template");
        } catch(WorkFlowExecException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Undefined variable name"));
        }
    }

    @Test
    public void unknownFunction() throws Exception
    {
        assertTrue(fails("a = nosuch(n);").getMessage().contains("Unknown function nosuch"));
    }
}
