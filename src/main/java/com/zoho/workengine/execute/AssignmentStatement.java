package com.zoho.workengine.execute;

import com.adventnet.workengine.error.ErrorUtil;
import com.adventnet.workengine.error.EvalError;
import com.adventnet.workengine.error.errorcode.ErrorCode;
import com.zoho.workengine.parser.symbolTable.VariableDataType;

import java.math.BigDecimal;

import org.antlr.runtime.tree.CommonTree;

/**
 * One assignment of a workflow chain: evaluates its expression and keeps the value in the
 * executor's run-time values under the target's name.
 */
public class AssignmentStatement implements StatementInfo
{
    private final String variableName;
    private final ExpressionStack expression = new ExpressionStack();
    private StatementInfo nextStatement = null;

    private AssignmentStatement(String variableName)
    {
        this.variableName = variableName;
    }

    /**
     * @param node the assignment node (605): child 0 the target variable, child 1 the expression
     */
    public static StatementInfo getAssignmentStatement(CommonTree node) throws Exception
    {
        AssignmentStatement stmt = new AssignmentStatement(DelugeExecutor.getVariable((CommonTree)node.getChild(0)).getVariableName());
        // The expression is turned into postfix once, here, and every run of execute reuses it.
        DelugeExecutor.updatePostFixExpression((CommonTree)node.getChild(1), stmt.expression);
        return stmt;
    }

    /**
     * Gives the executor a run-time value written as name=value: a number becomes a number, a
     * yyyy-MM-dd date a date (as a date constant of a script), anything else text.
     */
    public static void assign(DelugeExecutor dre, String nameValue)
    {
        // The limit of 2 keeps later '=' signs in the value: "a=b=c" gives name "a" and value
        // "b=c". Without any '=', the value is empty text.
        String[] pair = nameValue.split("=", 2);
        Object value = pair.length > 1 ? pair[1] : "";
        // A text of the form 0000-00-00 is tried as a date before it is tried as a number. Java's
        // Date.valueOf reads it at local midnight.
        if(((String)value).matches("\\d{4}-\\d{2}-\\d{2}"))
        {
            value = java.sql.Date.valueOf((String)value);
        }
        else try {
            // Anything BigDecimal accepts becomes a number. For example, "12.50" keeps scale 2 and
            // "1e3" becomes 1E+3. Text with spaces stays text.
            value = new BigDecimal((String)value);
        } catch(NumberFormatException e) {
            // not a number: kept as text
        }
        assign(dre, pair[0], value);
    }

    /**
     * Keeps a value under a name and declares the name's type in the executor's symbol table.
     * ExpressionStack reads a DECIMAL variable as a number and a STRING variable as stored, so
     * numbers are DECIMAL and every other value (text, boolean, date) is STRING.
     */
    private static void assign(DelugeExecutor dre, String name, Object value)
    {
        // The value is stored before the type is declared. Reassigning a name replaces both its
        // value and its type.
        dre.getRunTimeValues().put(name, value);
        dre.getSymbolTable().addVariable(name, VariableDataType.getInstance(value instanceof BigDecimal ? "DECIMAL" : "STRING"));
    }

    @Override
    public Object execute(DelugeExecutor dre)
    {
        Object value;
        try {
            value = expression.evaluateExpression(dre);
        } catch(Exception e) {
            // On any evaluation failure the variable keeps its previous value and type, because
            // assign below is not reached.
            throw ErrorUtil.getWorkFlowExecException(e, new EvalError(ErrorCode.ERR_EVAL_EXP, new Object[] { "the value of " + variableName }));
        }
        // A null result is not a BigDecimal, so its name is declared STRING.
        assign(dre, variableName, value);
        return value;
    }

    @Override
    public StatementInfo nextStatement()
    {
        return nextStatement;
    }

    @Override
    public void setNextStatement(StatementInfo stmt)
    {
        this.nextStatement = stmt;
    }
}
