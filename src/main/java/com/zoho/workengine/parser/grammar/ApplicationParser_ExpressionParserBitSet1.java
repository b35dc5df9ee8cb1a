/*
 * Empty marker interface that declares no members or constants.
 */
package com.zoho.workengine.parser.grammar;

public interface ApplicationParser_ExpressionParserBitSet1
{
}
