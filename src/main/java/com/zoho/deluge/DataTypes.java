package com.zoho.deluge;

/**
 * Data types of the script language.
 */
public class DataTypes
{
	public enum DelugeType
	{
		STRING, BIGINT, DECIMAL, BOOLEAN, TIMESTAMP, MAP, LIST, XML, FILE, NULLTYPE, VOID;

		/**
		 * The type name as the parser and populator write it, e.g. "BIGINT".
		 */
		public String getTypeAsString()
		{
			return name();
		}

		/**
		 * Case-insensitive; null for an unknown name.
		 */
		public static DelugeType fromStringType(String type)
		{
			for (DelugeType delugeType : values())
			{
				if (delugeType.name().equalsIgnoreCase(type))
				{
					return delugeType;
				}
			}
			return null;
		}
	}
}
