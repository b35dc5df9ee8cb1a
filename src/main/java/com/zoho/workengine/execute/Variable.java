package com.zoho.workengine.execute;

/**
 * A variable operand; its value is looked up in the executor's run-time values when an
 * expression consumes it.
 */
public class Variable
{
    private final String variableName;

    public Variable(String variableName)
    {
        this.variableName = variableName;
    }

    public String getVariableName()
    {
        return variableName;
    }

    /**
     * The name is what appears when an expression or argument list is printed in error messages.
     */
    @Override
    public String toString()
    {
        return variableName;
    }
}
