package com.zoho.workengine.services.integration;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * OAuth 1.0a client of a provider: renews a connection's token pair with a request to the
 * provider's renewal address, signed (HMAC-SHA1) with the pair it renews.
 */
public class OAuth10 {

	private static final Logger LOGGER = Logger.getLogger(OAuth10.class.getName());

	private final QuickbooksOAuth provider;

	public OAuth10(QuickbooksOAuth provider) {
		this.provider = provider;
	}

	/**
	 * The connection details with the pair (accessToken, accessTokenSecret) the provider issued in
	 * place of the stored one; unchanged when the provider renews nothing (ErrorCode other than 0,
	 * for instance while the token has not expired).
	 */
	public JSONObject refreshAccessToken(JSONObject connectionDetails) throws Exception {
		// Works on a copy parsed from the text, so the caller's object is never changed.
		JSONObject details = new JSONObject(connectionDetails.toString());
		// A TreeMap keeps the OAuth parameters in name order, the order the signature base string
		// needs.
		Map<Object, Object> oauthParams = new TreeMap<Object, Object>();
		oauthParams.put("oauth_consumer_key", provider.getConsumerKey());
		oauthParams.put("oauth_token", details.getString("accessToken"));
		// Both secrets are URL-encoded before the join, so an '&' inside either cannot move the
		// split.
		String signingKey = URLEncoder.encode(provider.getConsumerSecret(), "UTF-8") + '&' + URLEncoder.encode(details.getString("accessTokenSecret"), "UTF-8");
		String url = provider.getRenewalUrl();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "OAuth " + AbstractExternalService.getAuthHeader(null, oauthParams, signingKey, url, "GET", null));
		headers.put("Accept", "application/json");
		// The body must be a JSON object's text. Anything else throws before the pair is touched.
		JSONObject answer = new JSONObject((String) new DoHttpRequest(url, DoHttpRequest.HttpMethod.GET, headers).execute().getBody());
		// A missing ErrorCode counts as -1, so such an answer keeps the stored pair.
		if (answer.optInt("ErrorCode", -1) == 0) {
			details.put("accessToken", answer.getString("OAuthToken"));
			details.put("accessTokenSecret", answer.getString("OAuthTokenSecret"));
		} else {
			LOGGER.log(Level.INFO, "token pair kept: {0} {1}", new Object[] { answer.opt("ErrorCode"), answer.optString("ErrorMessage") });
		}
		return details;
	}
}
