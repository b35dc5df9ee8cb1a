package com.zoho.workengine.execute;

import java.util.HashMap;

/**
 * An operator entry of an ExpressionStack: a lexer type (arithmetic 603/604/613/615, logic
 * 608/609) or an operator code from OperatorConstants (comparisons). One shared instance per code.
 */
class Operator
{
    private static final HashMap<Integer, Operator> operators = new HashMap<Integer, Operator>();

    private final int operator;

    private Operator(int operator)
    {
        this.operator = operator;
    }

    /**
     * Synchronized because the cache is a plain HashMap. Equal codes always yield the same
     * instance, so instances can be compared with ==.
     */
    static synchronized Operator getOperator(int operator)
    {
        Operator opr = operators.get(operator);
        if(opr == null)
        {
            opr = new Operator(operator);
            operators.put(operator, opr);
        }
        return opr;
    }

    int getOperator()
    {
        return operator;
    }

    @Override
    public String toString()
    {
        return "operator " + operator;
    }
}
