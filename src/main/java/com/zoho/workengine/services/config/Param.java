package com.zoho.workengine.services.config;

/**
 * One parameter of a service function: its name, its type as the configuration names it ("map",
 * "long", ... or "Object" for a union, whose members are the possible types), whether it is
 * mandatory, whether it is hidden, and the allowed-values key its value is checked against.
 */
public class Param
{
	private final String name;
	private final String type;
	private final boolean mandatory;
	/**
	 * Starts empty rather than null, so a parameter that is not a union gives an empty array.
	 */
	private String[] possibleTypes = new String[0];
	private boolean hide;
	private String allowedValue;

	public Param(String name, String type, boolean mandatory)
	{
		this.name = name;
		this.type = type;
		this.mandatory = mandatory;
	}

	public String getName()
	{
		return name;
	}

	public String getType()
	{
		return type;
	}

	public boolean isMandatory()
	{
		return mandatory;
	}

	public String[] getPossibleTypes()
	{
		return possibleTypes;
	}

	public void setPossibleTypes(String[] possibleTypes)
	{
		// The array is kept as passed, not copied; later changes by the caller show through
		// getPossibleTypes.
		this.possibleTypes = possibleTypes;
	}

	public void setHide(boolean hide)
	{
		this.hide = hide;
	}

	public String getAllowedValue()
	{
		return allowedValue;
	}

	public void setAllowedValue(String allowedValue)
	{
		this.allowedValue = allowedValue;
	}
}
