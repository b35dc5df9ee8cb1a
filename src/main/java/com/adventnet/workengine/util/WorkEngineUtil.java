package com.adventnet.workengine.util;

import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

/**
 * Address checks of the engine: URLs that point at private or local machines, and the e-mail
 * addresses the account has verified.
 */
public class WorkEngineUtil
{
	/**
	 * Entries must be trimmed and lower-cased, because isVerifiedEmailAddress looks them up that
	 * way.
	 */
	private static final Set<String> verifiedEmailAddresses = ConcurrentHashMap.newKeySet();

	/**
	 * Refuses a URL (quoted or not) whose host is localhost or an IP address of this machine, of a
	 * private network, link-local or unspecified. Other text, such as a variable name or a host
	 * name, passes.
	 */
	public static void checkIPBasedURL(String url) throws Exception
	{
		if (url == null)
		{
			return;
		}
		String text = url.trim();
		if (text.length() > 1 && (text.startsWith("\"") || text.startsWith("'")) && text.endsWith(text.substring(0, 1)))
		{
			text = text.substring(1, text.length() - 1).trim();
		}
		String host;
		try
		{
			// Text that is no valid URI, or has no host such as a variable name, passes.
			host = URI.create(text).getHost();
		}
		catch (IllegalArgumentException e)
		{
			return;
		}
		if (host == null)
		{
			return;
		}
		host = host.toLowerCase(Locale.ROOT);
		if (host.equals("localhost") || host.endsWith(".localhost"))
		{
			throw new Exception("Access to the local address " + host + " is not allowed");
		}
		// URI gives IPv6 hosts in brackets; InetAddress takes them without.
		if (host.startsWith("[") && host.endsWith("]"))
		{
			host = host.substring(1, host.length() - 1);
		}
		// Only IP literals go on; host names return here, so no name look-up ever happens.
		if (!host.matches("[0-9.]+") && !host.contains(":"))
		{
			return;
		}
		InetAddress address;
		try
		{
			// an IP literal, so no name look-up takes place
			address = InetAddress.getByName(host);
		}
		catch (UnknownHostException e)
		{
			return;
		}
		if (address.isLoopbackAddress() || address.isSiteLocalAddress() || address.isLinkLocalAddress() || address.isAnyLocalAddress()
				|| (address.getAddress().length == 16 && (address.getAddress()[0] & 0xfe) == 0xfc))
		{
			throw new Exception("Access to the private or local address " + host + " is not allowed");
		}
	}

	/**
	 * Case-insensitive; surrounding spaces are ignored.
	 */
	public static boolean isVerifiedEmailAddress(String emailAddress)
	{
		return emailAddress != null && verifiedEmailAddresses.contains(emailAddress.trim().toLowerCase(Locale.ROOT));
	}

	/**
	 * The verified addresses among fieldsList, in order.
	 */
	public static JSONArray getVerifiedEmailAdresses(JSONArray fieldsList) throws Exception
	{
		JSONArray verified = new JSONArray();
		for (int i = 0; i < fieldsList.length(); i++)
		{
			if (isVerifiedEmailAddress(fieldsList.optString(i, null)))
			{
				verified.put(fieldsList.get(i));
			}
		}
		return verified;
	}
}
