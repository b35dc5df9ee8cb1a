/*
 * Sends an SMS through the gateway and turns the gateway's JSON reply into a status map.
 * logDetails is the only state this class keeps. Each sendDefaultSMS call replaces it, so
 * getLogDetails returns the record of the most recent send, or null before the first send.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.util.FunctionsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Client of the SMS gateway that the default SMS task sends through. The message goes to the
 * gateway address of the integration URL "integrationSMSUrl" (path /sms/send) as a form with the
 * user, password and api_id of the connection, the comma-separated numbers and the text. The
 * gateway answers {"messages":[{"to":…,"id":…} or {"to":…,"error":…}]}, or {"error":…} when it
 * takes nothing; the answer and the log details are built from it.
 */
public class Clickatell extends AbstractExternalService {

    private static final Logger LOGGER = Logger.getLogger(Clickatell.class.getName());

    private JSONObject logDetails;

    public Clickatell(ClientInterface clientInterface) {
    }

    public Map<String, Object> sendDefaultSMS(Map connectionProperties, String toNumber, String message) throws Exception {
        Map<Object, Object> form = new HashMap<Object, Object>();
        // A missing user, password or api_id is sent as an empty string rather than left out of
        // the form.
        for (String key : new String[] { "user", "password", "api_id" }) {
            form.put(key, connectionProperties.get(key) == null ? "" : connectionProperties.get(key).toString());
        }
        form.put("to", toNumber);
        form.put("text", message);
        DoHttpRequest request = new DoHttpRequest(ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationSMSUrl") + "/sms/send", DoHttpRequest.HttpMethod.POST);
        request.setRequestBody(form, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
        DoHttpResponse gatewayResponse = request.execute();
        Map answer = FunctionsUtil.tomap(String.valueOf(gatewayResponse.getBody()));
        LOGGER.log(Level.INFO, "SMS gateway answered {0}: {1}", new Object[] { gatewayResponse.getStatusCode(), answer });
        Map<String, Object> response = new HashMap<String, Object>();
        String errorMsg = answer.get("error") != null ? answer.get("error").toString() : null;
        Map<String, Object> ids = new HashMap<String, Object>();
        Map<String, Object> failed = new HashMap<String, Object>();
        // Entries that have an id were accepted and go to ids, keyed by number; the others go to
        // failed with their error. For example [{to=91, id=a1}, {to=92, error=Bad}] gives ids
        // {91=a1} and failed {92=Bad}. With no top-level error, the status is then Success and
        // both maps are returned.
        if (answer.get("messages") instanceof List) {
            for (Object entry : (List) answer.get("messages")) {
                Map sent = (Map) entry;
                if (sent.get("id") != null) {
                    ids.put(sent.get("to").toString(), sent.get("id"));
                } else {
                    failed.put(sent.get("to").toString(), sent.get("error"));
                }
            }
        }
        // Without a top-level error and with no accepted number, the send still counts as failed.
        // errorMsg then takes the error text of one failed number, or the fixed text when the
        // gateway listed no messages.
        if (errorMsg == null && ids.isEmpty()) {
            errorMsg = failed.isEmpty() ? "No answer from the SMS gateway" : failed.values().iterator().next().toString();
        }
        String status = errorMsg == null ? "Success" : "Error";
        logDetails = createLogJSON("Clickatell", status);
        logDetails.put("toNumber", toNumber);
        logDetails.put("message", message);
        logDetails.put("isDefault", connectionProperties.get("isDefault"));
        response.put("status", status);
        // Each key is added only when it has content, so a caller must not expect messageIds,
        // failed or errorMsg to be present.
        if (!ids.isEmpty()) {
            response.put("messageIds", ids);
            logDetails.put("messageIds", ids);
        }
        if (!failed.isEmpty()) {
            response.put("failed", failed);
            logDetails.put("failed", failed);
        }
        if (errorMsg != null) {
            response.put("errorMsg", errorMsg);
            logDetails.put("errorMsg", errorMsg);
        }
        return response;
    }

    @Override
    public JSONObject getLogDetails() {
        return logDetails;
    }
}
