package com.zoho.workengine.parser.tool;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CharStream;

/**
 * A string stream whose look-ahead is lower case, so the lexer matches keywords without regard to
 * case while token texts keep the case of the script.
 */
public class ANTLRCaseInSensitiveStringStream extends ANTLRStringStream
{
	public ANTLRCaseInSensitiveStringStream(String input)
	{
		super(input);
	}

	public int LA(int i)
	{
		if (i == 0)
		{
			return 0;
		}
		if (i < 0)
		{
			// For negative i the raise makes LA(-1) read data[p - 1], the last consumed character,
			// as LA(1) reads data[p].
			i++;
			if ((p + i - 1) < 0)
			{
				return CharStream.EOF;
			}
		}
		if ((p + i - 1) >= n)
		{
			return CharStream.EOF;
		}
		return Character.toLowerCase(data[p + i - 1]);
	}
}
