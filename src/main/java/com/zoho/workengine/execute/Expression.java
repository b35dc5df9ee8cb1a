package com.zoho.workengine.execute;

/**
 * Something that yields a value against the executor's run-time values.
 */
public interface Expression
{
    Object evaluateExpression(DelugeExecutor dre) throws Exception;
}
