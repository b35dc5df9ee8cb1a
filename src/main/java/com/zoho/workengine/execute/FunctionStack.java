package com.zoho.workengine.execute;

import com.adventnet.workengine.error.ErrorUtil;
import com.adventnet.workengine.error.EvalError;
import com.adventnet.workengine.error.errorcode.ErrorCode;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.tree.CommonTree;

/**
 * A function call inside an expression, pushed as one operand and evaluated when an operator or
 * the end of the expression consumes it. Each argument is an ExpressionStack of its own.
 * Supported: IF(condition, value, otherValue), which evaluates only the branch it returns.
 */
public class FunctionStack implements Expression
{
    private final String functionName;
    private final List<ExpressionStack> arguments = new ArrayList<ExpressionStack>();

    private FunctionStack(String functionName)
    {
        this.functionName = functionName;
    }

    /**
     * @param node the function node: FUNCTIONNODE(129) with the name, APPNAME_VAR and ARGUMENTS
     * as children 0, 1 and 2, or the name node itself with APPNAME_VAR and ARGUMENTS children
     */
    public static FunctionStack getFunctionStack(CommonTree node) throws Exception
    {
        CommonTree nameNode = node.getType() == 129 ? (CommonTree)node.getChild(0) : node;
        FunctionStack function = new FunctionStack(nameNode.getText());
        // ARGUMENTS (30) may be absent. A call like f() then has no arguments and fails as an
        // unknown function unless three are given.
        CommonTree args = (CommonTree)node.getFirstChildWithType(30);
        for(int i = 0; args != null && i < args.getChildCount(); i++)
        {
            ExpressionStack argument = new ExpressionStack();
            DelugeExecutor.updatePostFixExpression((CommonTree)args.getChild(i), argument);
            function.arguments.add(argument);
        }
        return function;
    }

    @Override
    public Object evaluateExpression(DelugeExecutor dre) throws Exception
    {
        // Only IF with exactly three arguments is evaluated. Any other name or argument count
        // fails here, and the name is matched ignoring case.
        if(functionName.equalsIgnoreCase("if") && arguments.size() == 3)
        {
            Object condition = arguments.get(0).evaluateExpression(dre);
            // A non-Boolean condition is rejected, not coerced. A null condition fails here as
            // well.
            if(!(condition instanceof Boolean))
            {
                throw getError(new Exception("The condition of IF is not a boolean: " + condition));
            }
            // The branch not taken is never evaluated, so its errors never surface.
            return arguments.get((Boolean)condition ? 1 : 2).evaluateExpression(dre);
        }
        throw getError(new Exception("Unknown function " + functionName + " with " + arguments.size() + " arguments"));
    }

    private Exception getError(Exception cause)
    {
        return ErrorUtil.getWorkFlowExecException(cause, new EvalError(ErrorCode.ERR_EVAL_EXP, new Object[] { "function " + this }));
    }

    @Override
    public String toString()
    {
        // This reads as the name followed by the argument list, for example "IF[c, a, b]". It is
        // the text the error messages show.
        return functionName + arguments;
    }
}
