package com.zoho.workengine.services.config;

/**
 * A service function configured in a way the engine cannot use (wrong parameter or return type,
 * skipped mandatory parameter).
 */
public class ServiceConfigException extends Exception
{
	/**
	 * Checked, so every caller that reads a service configuration must catch or declare it.
	 */
	public ServiceConfigException(String message)
	{
		super(message);
	}
}
