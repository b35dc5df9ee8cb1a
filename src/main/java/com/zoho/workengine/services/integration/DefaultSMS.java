/*
 * Sends an SMS either with credentials from the client's connection meta or with a shared default
 * connection whose use is metered by an execution limit. sendSMS counts billable messages,
 * resolves credentials, and then either sends through the gateway and keeps its log or builds an
 * error response and log itself. getLogDetails exposes the log of the last call.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.executionlimit.ExecutionLimit;
import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.connection.Connections;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class DefaultSMS extends AbstractExternalService {

    /**
     * Null until sendSMS has run; replaced on each call.
     */
    public JSONObject logDetails = null;
    private ClientInterface clientInterface;
    public Map<String, String> detailsMap;
    private static final Logger LOGGER = Logger.getLogger(DefaultSMS.class.getName());

    public DefaultSMS(ClientInterface clientInterface){
        this.clientInterface = clientInterface;
    }

    public DefaultSMS(ClientInterface clientInterface, Map<String, String> detailsMap, ConnectionInterface connectionInterface)
    {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;

    }

    public Map<String, Object> sendSMS(String toNumber, String message) throws Exception {

        LOGGER.log(Level.SEVERE, " ----- SendSMS Without Connection ----- ");
        // A 300-character text to three numbers gives round(300/140)=2 parts and smsCount 6; texts
        // up to 140 characters count one part per number.
        String[] numberArr = toNumber.split(",");
        int smsCount = numberArr.length;
        int messageParts = 1;
        boolean isDeluge = true;
        if( message.length() > 140 )
        {
            double messagelength = message.length()/140.0;
            messageParts = (int)Math.round(messagelength);
            smsCount = smsCount*messageParts;
        }
        boolean isDefaultNotAvail = false;
        Map connectionProperties =  new HashMap();
        com.zoho.workengine.services.connection.ConnectionInterface connectionInterface = ClientServiceFactory.getInstance().getConnectionMeta();
        String user = connectionInterface.getPropertyValue("user");
        String password = connectionInterface.getPropertyValue("password");
        String appid = connectionInterface.getPropertyValue("api_id");
        // Connection meta credentials are used only when user, password and api_id are all
        // present, and then no execution limit is checked or persisted.
        if(user != null && password != null && appid != null)
        {
            connectionProperties.put("user", user);
            connectionProperties.put("password", password);
            connectionProperties.put("api_id", appid);
        }
        ExecutionLimit executionLimit = null;
        if(connectionProperties.isEmpty())
        {
            // On the default path smsCount is charged against the limit, and a true result from
            // checkAndIncrementTaskLimit blocks sending.
            executionLimit = new ExecutionLimit();

            Connections connections = Connections.getInstance();
            connectionProperties =connections.getConnectionProperties("default");
            isDefaultNotAvail = executionLimit.checkAndIncrementTaskLimit(9, smsCount);
            isDeluge = false;
        }
        // Set to true whenever absent, including for credentials taken from connection meta.
        if(!connectionProperties.containsKey("isDefault")){
            connectionProperties.put("isDefault",true);
        }
        boolean skipDefault = connectionInterface.skipDefaultConnection();

        if(!skipDefault && !isDefaultNotAvail){

            // Only the default path created executionLimit, so only it persists the limit, before
            // the message is sent.
            if(!isDeluge){
                executionLimit.persistTaskExecLimit();
            }
            Clickatell obj =new Clickatell(this.clientInterface);
            Map<String, Object> response = obj.sendDefaultSMS(connectionProperties, toNumber, message );
            logDetails = obj.getLogDetails();
            return response;
        }
        else{

            String errorMsg = "No Default Credit Left";
            boolean isResend = Boolean.TRUE;
            // A skipped default is reported as unsupported and not resendable, while a spent limit
            // is reported as resendable.
            if(skipDefault){
                errorMsg="Default task is not supported";
                isResend=Boolean.FALSE;
            }
            Map<String, Object> responseMap =  new HashMap();
            logDetails = createLogJSON("Default", "Error");
            logDetails.put("errorMsg", errorMsg);
            logDetails.put("toNumber", toNumber);
            logDetails.put("message", message);
            logDetails.put("isResend",isResend);
            responseMap.put("status", "Error");
            responseMap.put("errorMsg", errorMsg);
            return responseMap;
        }
    }

    @Override
    public JSONObject getLogDetails(){
        return logDetails;
    }
}
