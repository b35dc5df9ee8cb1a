package com.zoho.deluge.generator;

import org.antlr.runtime.tree.Tree;

/**
 * Writes an expression tree back as script text, e.g. the tree of {@code a + b.c} gives
 * "a + b.c".
 */
public class ExpressionGenerator
{
	/**
	 * Returns the builder, so a caller can append more text to it.
	 */
	public StringBuilder getExpressionString(Tree tree)
	{
		StringBuilder buffer = new StringBuilder();
		append(tree, buffer);
		return buffer;
	}

	private void append(Tree tree, StringBuilder buffer)
	{
		int type = tree.getType();
		int count = tree.getChildCount();
		// A leaf is written as its token text, whatever its type.
		if (count == 0)
		{
			buffer.append(tree.getText());
		}
		else if (type == 81 || type == 85 || type == 46)
		{
			// scriptlet, HTML expression and system field wrap the one expression they hold
			append(tree.getChild(0), buffer);
		}
		else if (type == 610)
		{
			buffer.append('!');
			// The operand is bracketed when it is itself a two-operand node, e.g. ! over a + b
			// gives !(a + b).
			appendOperand(tree.getChild(0), buffer);
		}
		else if (type == 26 || type == 181)
		{
			// var.field or a.b.c: the field names hang below the variable node
			Tree node = tree.getChild(0);
			buffer.append(node.getText());
			// Only the direct children of the first child are written, one level deep.
			for (int i = 0; i < node.getChildCount(); i++)
			{
				buffer.append('.').append(node.getChild(i).getText());
			}
		}
		else if (type == 27 || type == 29 || type == 124)
		{
			// These nodes wrap one child and add no text of their own.
			append(tree.getChild(0), buffer);
		}
		else if (type == 11 || type == 30)
		{
			if (type == 11)
			{
				buffer.append('{');
			}
			// Children are joined by ", "; only type 11 is also wrapped in braces.
			appendList(tree, 0, buffer);
			if (type == 11)
			{
				buffer.append('}');
			}
		}
		else if (count == 2 && (type >= 603 && type <= 615 || type == 651 || type == 289))
		{
			appendOperand(tree.getChild(0), buffer);
			buffer.append(' ').append(tree.getText()).append(' ');
			appendOperand(tree.getChild(1), buffer);
		}
		else
		{
			// Any other node is written as a call.
			appendCall(tree, buffer);
		}
	}

	/**
	 * A function node: its name, then the receiver (type 28) or arguments (type 30) below it.
	 */
	private void appendCall(Tree tree, StringBuilder buffer)
	{
		Tree receiver = null;
		Tree arguments = null;
		for (int i = 0; i < tree.getChildCount(); i++)
		{
			Tree child = tree.getChild(i);
			// A type 28 child without children is ignored; when several match, the last one wins.
			if (child.getType() == 28 && child.getChildCount() > 0)
			{
				receiver = child.getChild(0);
			}
			else if (child.getType() == 30)
			{
				arguments = child;
			}
		}
		if (receiver != null)
		{
			append(receiver, buffer);
			buffer.append('.');
		}
		buffer.append(tree.getText()).append('(');
		if (arguments != null)
		{
			appendList(arguments, 0, buffer);
		}
		buffer.append(')');
	}

	private void appendList(Tree tree, int from, StringBuilder buffer)
	{
		for (int i = from; i < tree.getChildCount(); i++)
		{
			if (i > from)
			{
				buffer.append(", ");
			}
			append(tree.getChild(i), buffer);
		}
	}

	private void appendOperand(Tree tree, StringBuilder buffer)
	{
		// Every two-operand operand is bracketed, with no precedence check, e.g. a + b as the left
		// of * gives (a + b) * c.
		boolean nested = tree.getChildCount() == 2 && (tree.getType() >= 603 && tree.getType() <= 615 || tree.getType() == 651);
		if (nested)
		{
			buffer.append('(');
		}
		append(tree, buffer);
		if (nested)
		{
			buffer.append(')');
		}
	}
}
