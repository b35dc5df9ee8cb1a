package com.zoho.deluge.error;

/**
 * Failure of an integration call: a message key with its arguments, tagged with the function and
 * service that raised it.
 */
public class IntegrationException extends Exception
{
	private final String errMsg;
	private String[] msgArr;
	private String fullfnsname;
	private String integrationServiceName;

	/**
	 * A failure with no message key.
	 */
	public IntegrationException()
	{
		// The cast selects the String constructor; getErrMsg then gives null and getMessage ends
		// in null.
		this((String) null);
	}

	public IntegrationException(String errMsg)
	{
		super(errMsg);
		this.errMsg = errMsg;
	}

	/**
	 * A failure of the named connection: 101 when the URL lies outside the connection's domain,
	 * otherwise (100, 102) when the connection could not be used. The link name is the message
	 * argument.
	 */
	public IntegrationException(int code, String connectionLinkName)
	{
		// Only 101 is told apart; every other code gives connectionFailure.
		this(code == 101 ? "invalidConnectionDomain" : "connectionFailure");
		this.msgArr = new String[]{connectionLinkName};
	}

	public String getErrMsg()
	{
		return errMsg;
	}

	public String[] getMsgArr()
	{
		return msgArr;
	}

	public void setMsgArr(String[] msgArr)
	{
		this.msgArr = msgArr;
	}

	public void setFullfnsname(String fullfnsname)
	{
		this.fullfnsname = fullfnsname;
	}

	public void setIntegrationServiceName(String integrationServiceName)
	{
		this.integrationServiceName = integrationServiceName;
	}

	@Override
	public String getMessage()
	{
		// E.g. service "books", function "create" and key "connectionFailure" give "books create:
		// connectionFailure".
		return (integrationServiceName != null ? integrationServiceName + " " : "") + (fullfnsname != null ? fullfnsname + ": " : "") + errMsg;
	}
}
