/*
 * Sends push notifications for an app, whose id is taken from the "appid" entry of the details map
 * given at construction, through the connection metadata service. The single-recipient overload
 * wraps its recipient in a list and calls the list form.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PushNotificationTask extends AbstractExternalService {

    private ClientInterface clientInterface;
    private Map<String, String> detailsMap;


    /**
     * The datatypeFactory and connectionInterface arguments are not stored.
     */
    public PushNotificationTask(ClientInterface clientInterface, Map<String, String> detailsMap , DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface){
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
    }

    /**
     * "appid" must be present and numeric, because parseLong throws NumberFormatException
     * otherwise. The success map is returned whenever sendPushMessage returns without throwing.
     */
    public Map<String, Object> pushMessage(List senderList, String title, String message, String viewName, Long recordId ) throws Exception {
        String appidStr = detailsMap.get("appid");
        ConnectionInterface connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        // The arguments are passed in a different order from this method's parameters: message,
        // viewName and recordId come before title, then the parsed app id.
        connectionMeta.sendPushMessage(senderList, message,viewName, recordId, title, Long.parseLong(appidStr));
        Map<String, Object> responseMap = new HashMap<>();
        responseMap.put("status", "success");
        return responseMap;
    }

    /**
     * Sends a push message to a single recipient.
     */
    public Map<String, Object> pushMessage(String sendTo, String title, String message , String viewName , Long recordId) throws Exception {
        List senderList = new ArrayList();
        senderList.add(sendTo);
        return pushMessage(senderList, title, message, viewName, recordId);
    }

    @Override
    public JSONObject getLogDetails() {
        return null;
    }
}
