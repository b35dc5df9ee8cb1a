/*
 * Logs each integration call's record through java.util.logging at INFO, tagged with its user,
 * application and time.
 */
package com.adventnet.workengine.util;

import com.adventnet.persistence.DataAccessException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Writes the log records of integration calls.
 */
public class LoghandlerUtil
{
	private static final Logger LOGGER = Logger.getLogger(LoghandlerUtil.class.getName());

	public static void serviceIntegLog(String zuid, JSONObject logDetails, Long logTime, Long appId) throws DataAccessException
	{
		// MessageFormat fills the placeholders, so a Long such as 1234567 prints as "1,234,567" in
		// an English locale.
		LOGGER.log(Level.INFO, "integration log of user {0}, application {1} at {2}: {3}", new Object[]{zuid, appId, logTime, logDetails});
	}
}
