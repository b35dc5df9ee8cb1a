/*
 * Holds one expression flattened into prefix order and evaluates it against a DelugeExecutor's
 * symbol table and run-time values. updatePostFixExpression fills it through addOperator and
 * addOperand. evaluateExpression then scans the list from its end with a fresh stack, resolving
 * operands and applying each operator to the top two values. Numbers are BigDecimal; addition
 * falls back to string concatenation, and the other three arithmetic operators throw on
 * non-numeric input. As a StatementInfo, its execute returns the value, or null on any exception.
 */
package com.zoho.workengine.execute;

import com.adventnet.workengine.error.ErrorUtil;
import com.adventnet.workengine.error.OperationEvalError;
import com.adventnet.workengine.error.errorcode.ErrorCode;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.OperatorConstants;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

class ExpressionStack implements StatementInfo,Expression
{
    StatementInfo nextStatement = null;
    /**
     * Operands alone in push order, for callers such as harvestVariables; evaluation never reads
     * it.
     */
    private Stack valuestack = new Stack();
    /**
     * Operators and operands together in prefix order; this list is what evaluateExpression runs.
     */
    private List expressionStack = new ArrayList();

    void addOperator(int operator) 
    {
        expressionStack.add(Operator.getOperator(operator));
    }

    void addOperand(Object operand) 
    {
        valuestack.push(operand);
        expressionStack.add(operand);
    }
    /**
     * @return Returns the valuestack.
     */
    Stack getValueStack() {
        return valuestack;
    }

    @Override
    public Object evaluateExpression(DelugeExecutor dre) throws Exception 
    {
       // A local stack, not the field, so evaluating consumes no stored operands and the same
       // expression can be evaluated again.
       Stack valuestack = new Stack();
       // Scanning backwards evaluates the prefix list as postfix. For example, [subtract, 10, 4]
       // pushes 4, then 10, then pops 10 as value1 and 4 as value2, giving 6; value1 is thus the
       // left operand.
       for(int i=expressionStack.size()-1;i>=0;i--)
       {
           Object item = expressionStack.get(i);
           if(item instanceof Operator)
           {
               int operator =((Operator)item).getOperator();
               Object value1 = valuestack.pop();
               Object value2 = valuestack.pop();
               // Both operands are resolved, including any function call, before the operator is
               // looked at, so and/or below never skip evaluating a side.
               value1 = getConstant(value1,dre);
               value2 = getConstant(value2,dre);
               
               Object value3 = null;

               switch(operator)
               {
               case 613:
               case 615:
               case 604:
               case 603:
                   value3 = computeArithmeticExpression(value1, value2,operator);
                   break;
               case 608: // or
                  // A non-Boolean operand makes the cast throw ClassCastException.
                  value3 = (Boolean)value1||(Boolean)value2;
                  break;
               case 609: // and
                   value3 = (Boolean)value1&&(Boolean)value2;
                   break;
               default : 
                   // A code that is not boolean leaves value3 null, and pushing that null makes a
                   // later getConstant call throw.
                   if(OperatorConstants.isBooleanOperator(operator))
                   {
                       RelationalOperator reloperator = RelationalOperator.getOperator(operator);
                       value3 = reloperator.compare(value1, value2);
                   }
                   break;
               }
               valuestack.push(value3);  
           }else
           {
               valuestack.push(item);
           }
       }
       // The single value left is resolved too, so an expression that is just a variable or a
       // function call returns its value.
       return getConstant(valuestack.pop(),dre);
    }


    /**
     * Adds only when both are BigDecimal; otherwise both are joined as text, e.g. Total: and 5
     * give Total: 5, and a null contributes the text null.
     */
    private Object add(Object value1, Object value2) throws Exception 
    {
       if(value1 instanceof BigDecimal && value2 instanceof BigDecimal)
       {
          return ((BigDecimal)value1).add((BigDecimal)value2);
       }else
       {
          return value1+""+value2;
       }
    }

    @Override
    public String toString()
    {
        return expressionStack.toString();
    }

    /**
     * Resolves variables and function calls to their values.
     */
    private Object getConstant(Object node, DelugeExecutor dre) throws Exception 
    {
        // The variable's declared type picks the conversion. STRING returns the run-time value as
        // stored, possibly null. DECIMAL rebuilds it from its string form, so a missing value
        // throws NumberFormatException. Any other or unknown type throws.
        if(node instanceof Variable)
        {
            WorkFlowSymbolTable stable =  dre.getSymbolTable();
            HashMap runtimevalues = dre.getRunTimeValues();
            String variablename = ((Variable)node).getVariableName();
            String variable_datatype = stable.getVariableDataType(variablename);
            if("STRING".equals(variable_datatype))
            {
                return dre.getRunTimeValues().get(variablename);
            }else if("DECIMAL".equals(variable_datatype))
            {
                return new BigDecimal(runtimevalues.get(variablename)+"");
            }else
            {
                throw new Exception("Undefined variable "+variablename+": Data Type "+ variable_datatype); 
            }
        }else if(node instanceof String||node instanceof BigInteger || node instanceof BigDecimal ||node instanceof java.sql.Date || node instanceof Boolean)
        {
            // Literals pass through unchanged; null matches none of these checks and ends in the
            // Unknown datatype exception.
            return node;
        }else if(node instanceof FunctionStack)
        {
            FunctionStack fstack = (FunctionStack)node;
            // A function call is evaluated with the same executor each time its operand is
            // resolved.
            return fstack.evaluateExpression(dre);
        }
        else
        {
            throw new Exception("Unknown datatype");
        }
    }

    /**
     * value1 is the left operand, so subtraction and division follow source order; any code other
     * than these four returns null.
     */
    private Object computeArithmeticExpression(Object value1, Object value2, int operator) throws Exception 
    {
      Object value3 = null;
     
     switch(operator)
     {
     case 613: // division
         if(value1 instanceof BigDecimal && value2 instanceof BigDecimal)
         {
            // A non-terminating result such as 1 / 3 is rounded to DECIMAL128 precision;
            // division by zero still throws ArithmeticException.
            try
            {
                // Exact division is tried first so terminating results keep their exact value,
                // e.g. 1 / 4 gives 0.25.
                value3 = ((BigDecimal)value1).divide((BigDecimal)value2);
            }catch(ArithmeticException e)
            {
                value3 = ((BigDecimal)value1).divide((BigDecimal)value2, MathContext.DECIMAL128);
            }
         }else
         {
             // Unlike the other branches, this one throws a WorkFlowExecException carrying an
             // OperationEvalError with the operator code.
             throw ErrorUtil.getWorkFlowExecException(new Exception("Division not supported "+
                            "for non numeric"), new OperationEvalError(operator, ErrorCode.ERR_EVAL_EXP));
         }
         break;
     case 615: // multiplication
         if(value1 instanceof BigDecimal && value2 instanceof BigDecimal)
         {
            // The result's scale is the sum of both scales, e.g. 1.5 times 2.0 gives 3.00.
            value3 = ((BigDecimal)value1).multiply((BigDecimal)value2);
         }else
         {
            throw new Exception("Multiplication not supported "+
                            "for non numeric");
         }
         break;
     case 604: // addition or concatenation
         value3 = add(value1,value2);
         break;
     case 603: // subtraction
         if(value1 instanceof BigDecimal && value2 instanceof BigDecimal)
         {
            value3 = ((BigDecimal)value1).subtract((BigDecimal)value2);
         }else
         {
            throw new Exception("Minus not supported "+"for non numeric"+value1+value2);
         }
         break;
    }
    return value3;
    }
    
    
    /**
     * Returns null whatever setNextStatement stored, so executeWorkflow ends its loop after this
     * statement.
     */
    @Override
    public StatementInfo nextStatement() {
        return null;
    }

    @Override
    public Object execute(DelugeExecutor dre) {
         // Any exception, including a failed variable lookup, yields null, so a caller cannot tell
         // a failure from a null value.
         try {
            return evaluateExpression(dre);
        } catch(Exception e) {
            return null;
        }
    }

    @Override
    public void setNextStatement(StatementInfo stmt) 
    {
            this.nextStatement = stmt;
    }
}
