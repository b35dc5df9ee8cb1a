// Stands in for the application platform that hosts the engine: its hooks for the compiler, with
// the defaults of ClientInterfaceImpl; custom statements and system properties are not offered.
package com.zoho.workengine.host;

import com.zoho.deluge.livedata.SystemProperties;
import com.zoho.deluge.statements.CustomStatement;
import com.zoho.deluge.validate.statements.CustomStatementValidator;
import com.zoho.workengine.parser.external.ClientInterfaceImpl;
import com.zoho.workengine.parser.symbolTable.VariableDataType;

import org.json.JSONObject;

public class HostClientInterface extends ClientInterfaceImpl
{
	private final String timeZone;

	public HostClientInterface(String timeZone)
	{
		this.timeZone = timeZone;
	}

	@Override
	public String getDefaultTimeZone()
	{
		return timeZone;
	}

	@Override
	public VariableDataType validateCustomStatement(CustomStatementValidator validator)
	{
		return null;
	}

	@Override
	public CustomStatement analyzeCustomStatement(CustomStatementValidator validator)
	{
		return null;
	}

	@Override
	public String generateSyntaxForCustomStatement(CustomStatementValidator validator, String syntax)
	{
		return null;
	}

	@Override
	public JSONObject generateJSONFormat(CustomStatementValidator validator)
	{
		return null;
	}

	@Override
	public SystemProperties getSystemProperties()
	{
		return null;
	}

	@Override
	public void populateISCTicket(String functionName)
	{
	}

	@Override
	public boolean isParseEscapeCharactersPropertyEnabled()
	{
		return false;
	}
}
