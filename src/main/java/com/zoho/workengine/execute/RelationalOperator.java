/*
 * Turns a comparison operator and two operand values into a Boolean. compare first decides whether
 * the operator tests equality and whether the two values are of one kind. Equality operators never
 * fail on mismatched kinds and just answer unequal, while ordering operators throw a workflow
 * execution error. compareValues does the ordering itself: dates by milliseconds, BigDecimals by
 * compareTo, other Comparables by their natural order.
 */
package com.zoho.workengine.execute;

import com.adventnet.workengine.error.ErrorUtil;
import com.adventnet.workengine.error.OperationEvalError;
import com.adventnet.workengine.error.errorcode.ErrorCode;
import com.zoho.workengine.parser.util.OperatorConstants;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A comparison, by the operator codes OperatorConstants gives (<, >, <=, >=, ==, =, !=).
 * Numbers compare by value (1 == 1.0), dates by time, texts as text. Values of different kinds
 * are never equal and cannot be ordered.
 */
class RelationalOperator
{
    private final int operator;

    private RelationalOperator(int operator)
    {
        this.operator = operator;
    }

    /**
     * A new instance on every call; unlike Operator, nothing is cached here.
     */
    static RelationalOperator getOperator(int operator)
    {
        return new RelationalOperator(operator);
    }

    Object compare(Object value1, Object value2) throws Exception
    {
        boolean equality = operator == OperatorConstants.DOUBLEEQUALS_OPR
                || operator == OperatorConstants.EQUALS_OPR || operator == OperatorConstants.NOTEQUALS_OPR;
        // Both must be non-null and of one class, or both Dates, so a java.sql.Date and a
        // java.util.Date can still be compared.
        boolean comparable = value1 != null && value2 != null && (value1.getClass() == value2.getClass()
                || (value1 instanceof Date && value2 instanceof Date));
        if(equality)
        {
            // With a null side only null == null holds, so null != 5 is true; mismatched kinds
            // such as "5" and 5 are unequal rather than an error.
            boolean equal = value1 == null || value2 == null ? value1 == value2
                    : comparable && compareValues(value1, value2) == 0;
            return operator == OperatorConstants.NOTEQUALS_OPR ? !equal : equal;
        }
        // Ordering needs two values of one kind that are Comparable; a null operand, or text
        // against a number, stops here with an error.
        if(!comparable || !(value1 instanceof Comparable))
        {
            throw ErrorUtil.getWorkFlowExecException(new Exception("Cannot compare " + value1 + " with " + value2),
                    new OperationEvalError(operator, ErrorCode.ERR_EVAL_EXP));
        }
        int result = compareValues(value1, value2);
        switch(operator)
        {
        case OperatorConstants.LESSER_OPR:
            return result < 0;
        case OperatorConstants.GREATER_OPR:
            return result > 0;
        case OperatorConstants.LESSEREQUAL_OPR:
            return result <= 0;
        case OperatorConstants.GREATEREQUAL_OPR:
            return result >= 0;
        default:
            throw ErrorUtil.getWorkFlowExecException(new Exception("Unknown comparison"),
                    new OperationEvalError(operator, ErrorCode.ERR_EVAL_EXP));
        }
    }

    private static int compareValues(Object value1, Object value2)
    {
        if(value1 instanceof Date)
        {
            // By milliseconds, so two Date subclasses holding the same instant compare as 0.
            return Long.compare(((Date)value1).getTime(), ((Date)value2).getTime());
        }
        if(value1 instanceof BigDecimal)
        {
            // compareTo ignores scale: 1.0 against 1.00 gives 0, where equals would report a
            // difference.
            return ((BigDecimal)value1).compareTo((BigDecimal)value2);
        }
        if(value1 instanceof Comparable)
        {
            return ((Comparable)value1).compareTo(value2);
        }
        // Reached only by equality operators on same-class values that are not Comparable; 1
        // simply marks them unequal.
        return value1.equals(value2) ? 0 : 1;
    }
}
