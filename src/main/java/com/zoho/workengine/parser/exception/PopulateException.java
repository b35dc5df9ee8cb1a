package com.zoho.workengine.parser.exception;

import java.util.Arrays;

/**
 * A script error found while checking or compiling a script: a message key (or the message
 * itself), its arguments, the script line and, where known, the index of the offending token.
 */
public class PopulateException extends RuntimeException
{
	private final String key;
	private final String[] args;
	// 0 or -1 when not known.
	private final int line;
	private final int tokenStartIndex;

	public PopulateException(String key)
	{
		this(key, null, -1, -1);
	}

	public PopulateException(String key, int line)
	{
		this(key, null, line, -1);
	}

	public PopulateException(String key, String arg, int line)
	{
		this(key, new String[]{arg}, line, -1);
	}

	public PopulateException(String key, String[] args, int line)
	{
		this(key, args, line, -1);
	}

	public PopulateException(String key, String[] args, int line, int tokenStartIndex)
	{
		this.key = key;
		this.args = args;
		this.line = line;
		this.tokenStartIndex = tokenStartIndex;
	}

	/**
	 * For example "formNotExistInApp [Orders] at line 3".
	 */
	@Override
	public String getMessage()
	{
		// A null key prints as "null".
		StringBuilder message = new StringBuilder(String.valueOf(key));
		if (args != null && args.length > 0) {
			// Arguments print as a list, for example "[Orders]". A single null arg from the
			// one-argument constructor prints "[null]".
			message.append(' ').append(Arrays.toString(args));
		}
		// A line of 0 or -1 leaves out the " at line" part.
		if (line > 0) {
			message.append(" at line ").append(line);
		}
		return message.toString();
	}
}
