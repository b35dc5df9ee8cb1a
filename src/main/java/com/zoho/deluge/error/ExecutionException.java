package com.zoho.deluge.error;

/**
 * Error that stops a script run: an error code, a message key, the message and the script line
 * (-1 when unknown).
 */
public class ExecutionException extends RuntimeException
{
	private ExecutionException(String message)
	{
		super(message);
	}

	public static ExecutionException getInstance(int code, String key, String message, int line)
	{
		return getInstance(code, key, message, null, line);
	}

	public static ExecutionException getInstance(int code, String key, String message, String[] args, int line)
	{
		// E.g. code 102, key "integrationExcep", message "hardCodedError", args {"timeout"} and
		// line -1 give "integrationExcep (102): hardCodedError timeout".
		StringBuilder text = new StringBuilder(key).append(" (").append(code).append(")");
		if (message != null)
		{
			text.append(": ").append(message);
		}
		if (args != null && args.length > 0)
		{
			text.append(' ').append(String.join(", ", args));
		}
		if (line >= 0)
		{
			text.append(" at line ").append(line);
		}
		return new ExecutionException(text.toString());
	}
}
