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

	public IntegrationException(String errMsg)
	{
		super(errMsg);
		this.errMsg = errMsg;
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
		return (integrationServiceName != null ? integrationServiceName + " " : "") + (fullfnsname != null ? fullfnsname + ": " : "") + errMsg;
	}
}
