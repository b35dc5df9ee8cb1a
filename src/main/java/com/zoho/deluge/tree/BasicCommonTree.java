package com.zoho.deluge.tree;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;

/**
 * Tree node whose token the validator may replace (the public token field of CommonTree) to
 * retype a statement in place.
 */
public class BasicCommonTree extends CommonTree
{
	/**
	 * No token; CommonTree treats such a node as a nil root.
	 */
	public BasicCommonTree()
	{
		super();
	}

	public BasicCommonTree(Token token)
	{
		super(token);
	}
}
