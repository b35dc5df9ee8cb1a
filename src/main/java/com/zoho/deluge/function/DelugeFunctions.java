package com.zoho.deluge.function;

import com.zoho.workengine.services.config.Function;
import com.zoho.workengine.services.config.ServicesConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Function tables shared by the parser and the service configuration.
 */
public class DelugeFunctions
{
	/**
	 * Lower-cased integration function name (full name or its alias) to its operator number as
	 * text, taken from the service configuration loaded by ServicesConfig.
	 */
	public static final Map<String, String> integrationFuncNameVsOper;

	/**
	 * Runs once at class load; whatever ServicesConfig holds at that moment is all this map ever
	 * holds.
	 */
	static
	{
		Map<String, String> nameVsOper = new HashMap<String, String>();
		// With no configuration loaded the map stays empty, never null.
		if (ServicesConfig.nameVsFunctionMap != null)
		{
			for (Map.Entry<String, Function> entry : ServicesConfig.nameVsFunctionMap.entrySet())
			{
				nameVsOper.put(entry.getKey(), String.valueOf(entry.getValue().getOperator()));
			}
		}
		integrationFuncNameVsOper = Collections.unmodifiableMap(nameVsOper);
	}
}
