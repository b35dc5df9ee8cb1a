package com.zoho.workengine.services.integration;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Base of the services that call outside (non-platform) web services: each keeps the log record
 * of its last call, and OAuth 1.0a services sign their requests here.
 */
public abstract class AbstractExternalService
{
	/**
	 * One generator serves every nonce; SecureRandom may be shared between threads.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Log record of the last call, or null.
	 */
	public abstract JSONObject getLogDetails();

	public JSONObject createLogJSON(String service, String status)
	{
		JSONObject log = new JSONObject();
		log.put("service", service);
		log.put("status", status);
		log.put("time", System.currentTimeMillis());
		return log;
	}

	/**
	 * The OAuth 1.0a Authorization header value (without the leading "OAuth ") for an HMAC-SHA1
	 * signed request. oauthParams holds oauth_consumer_key and oauth_token; the signature method,
	 * timestamp, nonce and version are added. signingKey is the encoded consumer secret and token
	 * secret joined by '&amp;'. The signature covers the method, the URL without its query and the
	 * sorted OAuth, URL query and queryParams parameters. A non-null realm goes into the header
	 * unsigned.
	 */
	public static String getAuthHeader(String realm, Map<Object, Object> oauthParams, String signingKey, String url, String method, Map<Object, Object> queryParams) throws Exception
	{
		// A TreeMap keeps the OAuth parameters sorted by name, and the header lists them in that
		// order.
		Map<String, String> oauth = new TreeMap<String, String>();
		for (Map.Entry<Object, Object> entry : oauthParams.entrySet())
		{
			oauth.put(entry.getKey().toString(), String.valueOf(entry.getValue()));
		}
		oauth.put("oauth_signature_method", "HMAC-SHA1");
		// Seconds, not milliseconds: 1234567 ms gives "1234".
		oauth.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		// Negative longs print in unsigned form, so the nonce is one to sixteen hex digits.
		oauth.put("oauth_nonce", Long.toHexString(RANDOM.nextLong()));
		oauth.put("oauth_version", "1.0");

		// Keys are the encoded name=value pairs, sorted by the set; the empty values are never
		// read.
		TreeMap<String, String> signed = new TreeMap<String, String>();
		for (Map.Entry<String, String> entry : oauth.entrySet())
		{
			signed.put(encode(entry.getKey()) + "=" + encode(entry.getValue()), "");
		}
		URI uri = URI.create(url);
		if (uri.getRawQuery() != null)
		{
			for (String pair : uri.getRawQuery().split("&"))
			{
				if (!pair.isEmpty())
				{
					int eq = pair.indexOf('=');
					// Query pairs are decoded and then re-encoded, so "a+b" in the URL is signed
					// as "a%20b".
					String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
					String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
					signed.put(encode(name) + "=" + encode(value), "");
				}
			}
		}
		if (queryParams != null)
		{
			for (Map.Entry<Object, Object> entry : queryParams.entrySet())
			{
				signed.put(encode(entry.getKey().toString()) + "=" + encode(String.valueOf(entry.getValue())), "");
			}
		}
		// Scheme, authority and path only; query and fragment stay out of the base string.
		String baseUrl = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, null).toString();
		// The joined pairs are encoded once more, so "a=1&b=2" appears as "a%3D1%26b%3D2".
		String baseString = method.toUpperCase() + "&" + encode(baseUrl) + "&" + encode(String.join("&", signed.keySet()));

		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(signingKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		// Added only after signing, so the signature is in the header but not in what it signs.
		oauth.put("oauth_signature", Base64.getEncoder().encodeToString(mac.doFinal(baseString.getBytes(StandardCharsets.UTF_8))));

		StringBuilder header = new StringBuilder();
		if (realm != null)
		{
			header.append("realm=\"").append(realm).append("\"");
		}
		for (Map.Entry<String, String> entry : oauth.entrySet())
		{
			header.append(header.length() > 0 ? ", " : "").append(encode(entry.getKey())).append("=\"").append(encode(entry.getValue())).append("\"");
		}
		return header.toString();
	}

	private static String encode(String value)
	{
		// The replacements turn URLEncoder's form encoding into percent-encoding: "a b*~" becomes
		// "a%20b%2A~".
		return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}
}
