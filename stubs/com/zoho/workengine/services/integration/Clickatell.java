// Stand-in for the outside SMS gateway the default SMS task sends through: there is no gateway
// here, so no message is sent; each request is logged and answered with an error.
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class Clickatell extends AbstractExternalService {

    private static final Logger LOGGER = Logger.getLogger(Clickatell.class.getName());
    private static final String NO_GATEWAY = "No SMS gateway available";

    private JSONObject logDetails;

    public Clickatell(ClientInterface clientInterface) {
    }

    public Map<String, Object> sendDefaultSMS(Map connectionProperties, String toNumber, String message) {
        LOGGER.log(Level.INFO, "SMS to {0} not sent: {1}", new Object[] { toNumber, NO_GATEWAY });
        logDetails = createLogJSON("Clickatell", "Error");
        logDetails.put("errorMsg", NO_GATEWAY);
        logDetails.put("toNumber", toNumber);
        logDetails.put("message", message);
        Map<String, Object> response = new HashMap<String, Object>();
        response.put("status", "Error");
        response.put("errorMsg", NO_GATEWAY);
        return response;
    }

    @Override
    public JSONObject getLogDetails() {
        return logDetails;
    }
}
