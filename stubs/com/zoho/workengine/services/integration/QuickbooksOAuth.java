// Stand-in for the accounting service's OAuth 1.0a provider settings; there is no provider here.
package com.zoho.workengine.services.integration;

public class QuickbooksOAuth {
}
