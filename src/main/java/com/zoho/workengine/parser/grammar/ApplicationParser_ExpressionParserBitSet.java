/*
 * Adds no members; it only extends ApplicationParser_ExpressionParserBitSet1 under this name.
 */
package com.zoho.workengine.parser.grammar;

public interface ApplicationParser_ExpressionParserBitSet extends
		ApplicationParser_ExpressionParserBitSet1 {

}
