package com.zoho.workengine.execute;

/**
 * One statement of a workflow chain, run by DelugeExecutor.executeWorkflow in chain order.
 */
public interface StatementInfo
{
    /**
     * This returns the value the statement produced.
     */
    Object execute(DelugeExecutor dre);

    /**
     * AssignmentStatement returns null until a successor is set.
     */
    StatementInfo nextStatement();

    void setNextStatement(StatementInfo stmt);
}
