// Stand-in for the OAuth 1.0a client that renews a connection's token pair at its provider: no
// provider is reached here, so the stored token pair is handed back unchanged.
package com.zoho.workengine.services.integration;

import org.json.JSONObject;

public class OAuth10 {

    public OAuth10(QuickbooksOAuth provider) {
    }

    /** The connection details with the token pair (accessToken, accessTokenSecret) as stored. */
    public JSONObject refreshAccessToken(JSONObject connectionDetails) {
        return new JSONObject(connectionDetails.toString());
    }
}
