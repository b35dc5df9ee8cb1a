/*
 * Sends record operations for a CRM-style service over HTTP. Each public operation builds a URL
 * from getDomainUrl, the "/crm/v2" path and the module's API name. It then collects query
 * parameters or a JSON body (built by getJsonData) and hands everything to getApiResponse.
 * getApiResponse adds identity headers, team headers and, when no Authorization header exists yet,
 * headers from getAuthorizationHeader, then executes a DoHttpRequest. Shorter overloads fill in
 * defaults (page 1, 200 per page, no options, no connection link) and end in the full-argument
 * version. Create and update calls record the submitted fields per action, module and response id
 * in integrationActionDetails, and failures reach callers as a bare IntegrationException.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.error.exception.WorkFlowExecException;
import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.connection.IntegrationUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZohoSolution extends AbstractSolutionService{

    private static Logger out = Logger.getLogger(ZohoSolution.class.getName());
    /**
     * Set only by the four-argument constructor; every request method reaches it through
     * getDomainUrl, and the organization-token path and invokeConnector read it too, so working
     * instances come from that constructor.
     */
    private ClientInterface clientInterface;
    private Map<String,String> detailsMap;
    /**
     * Nested as action name, then lower-cased module name, then response record id, mapping to the
     * field map that was submitted; filled by fillEachRecordDetails after create and update calls.
     */
    private Map<String,HashMap<String,HashMap<String,Map>>> integrationActionDetails = new HashMap<>();
    private ConnectionInterface connectionMeta;
    private String serviceSpecificDetails;
    /**
     * Static, so every constructor call reassigns the one value all instances see; its name
     * selects the team URL and team headers and names the service when the organization OAuth
     * token is requested.
     */
    private static com.zoho.workengine.services.config.Service serviceDetails=null;
    /**
     * URL template cached by getDomainUrl the first time it falls back to the configured
     * integration URL; it holds a "{domain}" placeholder that is filled with the app name on each
     * call.
     */
    private String url = null;
    
    private Long defaultMin = 1l;
    private Long defaultMax = 20l;
    /**
     * defaultPage and defaultPerPage are what the shorter paging overloads pass on, so
     * getRecords(app, "Leads") requests page 1 with 200 per page.
     */
    private Long defaultPage = 1l;
    private Long defaultPerPage = 200l;
    private String newFormat = "1";
    /**
     * Key that invokeConnector looks for in its variables; its value must be a map from name to
     * File, and its presence switches the call to a multipart upload.
     */
    private String crmAPIFILES = "CRMAPIFILES";
   
    /**
     * Copied into the headers of every request by getApiResponse and getMergedFile; only the
     * four-argument constructor sets it, and an Authorization entry here stops
     * getAuthorizationHeader from being called.
     */
    protected Map<String,String> solutionServiceTeamHeaders;
    /**
     * Used only when a connection link name is given, to check the URL's domain against that link
     * and to fetch the link's authentication headers.
     */
    protected com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
   

    /**
     * Sets only the details map, the connection metadata and the service config; clientInterface,
     * the team headers and connectionInterface stay null, so the methods that read them need an
     * instance from the other constructor.
     */
    public ZohoSolution(Map<String,String> detailsMap) {
        this.detailsMap = detailsMap;
	   	connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        String serviceName = "Solution";
        serviceDetails = ServicesConfig.getService(serviceName);
    }

    public ZohoSolution (ClientInterface clientInterface,Map<String,String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface) {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        // Replaces the empty default with the map returned by the client interface, so
        // fillEachRecordDetails writes its entries into that object.
        this.integrationActionDetails = clientInterface.getIntegrationActionDetails();
        connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        String serviceName = "Solution";
        serviceDetails = ServicesConfig.getService(serviceName);
        solutionServiceTeamHeaders = getServiceTeamParams(serviceDetails.getName(),this.clientInterface.getServiceTeamIntegrationDetails(),"headers");
		// Team headers are looked up under the configured service name first, and under
		// "ZohoSolution" only when that lookup gives an empty map; the datatypeFactory argument is
		// not stored.
		if(solutionServiceTeamHeaders.isEmpty()){
			 solutionServiceTeamHeaders = getServiceTeamParams("ZohoSolution",this.clientInterface.getServiceTeamIntegrationDetails(),"headers");
		}
        this.connectionInterface = connectionInterface;
    }

    /**
     * Shortcut used by create, update, upsert and bulk calls: puts the data under "data" and turns
     * on both the serviceDetails entry and the default trigger list.
     */
    protected String getJsonData(Object dataMap, java.util.Map<Object,Object> optionalMap) throws Exception {
        return this.getJsonData(dataMap,"data",optionalMap,true,true);
    }

    /**
     * Builds the body on top of the converted optional map, so options become top-level keys
     * beside the data. Example: dataMap {Last_Name=X}, no options, trigger true and
     * serviceSpecificDetails null yields an object holding trigger ["approval","blueprint"] and
     * data [{"Last_Name":"X"}]. A dataMap that is neither a Map nor a List adds no data key.
     * Inside this method the boolean parameter serviceDetails hides the static field of the same
     * name.
     */
    protected String getJsonData(Object dataMap,String inputData,java.util.Map<Object,Object> optionalMap,boolean serviceDetails,boolean trigger) throws Exception{
        JSONObject dataObj = new JSONObject();
        try{
            if(optionalMap != null){
                dataObj = Conversion.convertMapToJSON(optionalMap);
            }
            // A "trigger" supplied in the options is kept as it is; the default list is added only
            // when the options carry none.
            if(trigger==true && !dataObj.has("trigger")){
                dataObj.put("trigger", new JSONArray("[\"approval\",\"blueprint\"]"));
            }
            // Parsed from the serviceSpecificDetails JSON text; text that is not valid JSON makes
            // the JSONObject constructor throw, and the catch below logs that and rethrows it.
            if(serviceDetails==true && serviceSpecificDetails!= null){
                dataObj.put("serviceDetails", new JSONObject(serviceSpecificDetails));
            }
            if(dataMap instanceof java.util.Map){
                JSONObject variables = Conversion.convertMapToJSON((java.util.Map)dataMap);
                // A single record is still sent as a one-element array, the same shape the List
                // branch produces for many records.
                String variablesArr = "[" + variables.toString() + "]" ;
                dataObj.put(inputData,new JSONArray(variablesArr));
            }else if(dataMap instanceof java.util.List){
                JSONArray dataList = Conversion.convertListToJSON((java.util.List)dataMap);
                dataObj.put(inputData,dataList);    
            }
           
        }catch(Exception ex){
            if(ex != null){
                out.log(Level.SEVERE,"EXCEPTION FOR SOLUTION : : : getJsonData : : : {0}",ex.getMessage());
                throw ex;
            }
        }
        return dataObj.toString();
    }

    /**
     * Records which fields were sent for which record, keyed by action, lower-cased module name
     * and the id from the response, so later steps can look them up per record.
     */
    protected void fillEachRecordDetails(String action,String moduleName,java.util.Map fieldDetails,Object responseMap){

        try{
            // Both "Id" and "id" are read, and a lower-case "id" key replaces the value from "Id"
            // when present. A response that is not a HashMap throws ClassCastException, which the
            // catch below logs and swallows, so the calling create or update still returns its
            // response.
            String responseID = (String)((HashMap)responseMap).get("Id");
            if(((HashMap)responseMap).containsKey("id")){
                responseID = (String)((HashMap)responseMap).get("id");
            }
            // Three cases: the action and module bucket both exist (add to it), only the action
            // exists (new module bucket), or neither exists (new action and module). Module names
            // are lower-cased, so "Leads" and "leads" share one bucket, and a repeated id
            // overwrites the earlier field map. Example: action CREATE, module Contacts and
            // response id "77" store the fields under CREATE, contacts, "77".
            if(integrationActionDetails.containsKey(action)){
                if(integrationActionDetails.get(action).containsKey(moduleName.toLowerCase())){
                    integrationActionDetails.get(action).get(moduleName.toLowerCase()).put(responseID,fieldDetails);
                }else{
                    HashMap<String,Map> eachModuleDetails = new HashMap<>();
                    eachModuleDetails.put(responseID,fieldDetails);
                    integrationActionDetails.get(action).put(moduleName.toLowerCase(),eachModuleDetails);
                }
            }else{
                java.util.HashMap<String,Map> eachModuleDetails = new HashMap<>();
                eachModuleDetails.put(responseID,fieldDetails);
                java.util.HashMap<String,HashMap<String,Map>> eachActionDetails = new HashMap<>();
                eachActionDetails.put(moduleName.toLowerCase(),eachModuleDetails);
                integrationActionDetails.put(action,eachActionDetails);
            }
        }catch(Exception e){
            out.log(Level.SEVERE,e.getMessage(), (Throwable)e);
        }
    }


    /**
     * 
     * Function to get all the records of crm.Contains pagination
     * @param appName
     * @param moduleName
     * @return responseString
     * @throws java.lang.Exception
     */
    @Override
    public Object getRecords(String appName, String moduleName) throws Exception {
       // Delegates with page 1 from defaultPage; the following overloads add 200 per page, no
       // options and no connection link in turn.
       return this.getRecords(appName,moduleName,this.defaultPage);
    }  
    
    public Object getRecords(String appName, String moduleName, Long page) throws Exception {
        return this.getRecords(appName,moduleName,page,this.defaultPerPage);
    }
    

    public Object getRecords(String appName, String moduleName, Long page, Long perPage) throws Exception {
        return this.getRecords(appName,moduleName,page,perPage,null );
    }

    @Override
    public Object getRecords(String appName, String moduleName,Long page,Long perPage,java.util.Map<Object,Object> optionalDataMap) throws Exception {
        return this.getRecords(appName,moduleName,page,perPage,optionalDataMap,null);
    }

    /**
     * GETs the module's record list at the domain URL plus "/crm/v2/" and the API name from
     * getApiByModuleName. Any failure, including a null page or perPage, reaches the caller as a
     * no-argument IntegrationException.
     */
    @Override
    public Object getRecords(String appName, String moduleName, Long page, Long perPage,java.util.Map<Object,Object> optionalDataMap, String connectionLinkName) throws Exception {
        Object responseString = null;
        try {
            String urlString = this.getDomainUrl(appName) +  "/crm/v2/" + this.getApiByModuleName(moduleName);
            java.util.Map<Object,Object> crmParams = new HashMap<>();
            // page and per_page travel as string query parameters; the option entries are added
            // afterwards, so an option named page or per_page replaces them.
            crmParams.put("page",page.toString());
            crmParams.put("per_page",perPage.toString());
            if(optionalDataMap != null){
                crmParams.putAll(optionalDataMap);
            }
                
            responseString = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, false, null, false, null, connectionLinkName);
            return responseString;
        } catch(Exception ex) {
            throw new com.zoho.deluge.error.IntegrationException();
        }
    }

    public Object searchRecords(String appName, String moduleName, String criteria) throws Exception {
        return this.searchRecords(appName,moduleName,criteria,this.defaultPage);
    }
    
    public Object searchRecords(String appName, String moduleName, String criteria, Long page) throws Exception {
        return this.searchRecords(appName,moduleName,criteria,page,this.defaultPerPage);
    }

    public Object searchRecords(String appName, String moduleName, String criteria, Long page, Long per_page) throws Exception {
        return this.searchRecords(appName,moduleName,criteria,page,per_page,null);
    }

    @Override
    public Object searchRecords(String appName, String moduleName,String criteria,Long page ,Long per_page, java.util.Map<Object,Object> optionalDataMap) throws Exception {
        return this.searchRecords(appName,moduleName,criteria,page,per_page,optionalDataMap,null);
    }

    /**
     * Same request as getRecords, sent to the module's "/search" path with criteria as one more
     * query parameter passed as given; optional entries added afterwards may override criteria,
     * page or per_page.
     */
    @Override
    public Object searchRecords(String appName, String moduleName, String criteria, Long page, Long per_page,java.util.Map<Object,Object> optionalDataMap, String connectionLinkName) throws Exception {
        Object responseString = null;
        try {
            String urlString = this.getDomainUrl(appName) +  "/crm/v2/" + this.getApiByModuleName(moduleName) + "/search";
    
            java.util.Map<Object,Object> crmParams = new HashMap<>();
            crmParams.put("criteria", criteria);
            crmParams.put("page",page.toString());
            crmParams.put("per_page",per_page.toString());
            if(optionalDataMap != null){
                crmParams.putAll(optionalDataMap);
            }
            responseString = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, false, null, false, null, connectionLinkName);
            return responseString;
        } catch(Exception ex) {
            throw new com.zoho.deluge.error.IntegrationException();
        }
    }

    /**
     * Overload chain for create: first no options, then no connection link.
     */
    public Object create(String appName, String moduleName, java.util.Map<Object,Object> dataMap) throws Exception {
        return this.create(appName,moduleName,dataMap,null);
    }

    public Object create (String appName, String moduleName,java.util.Map<Object,Object> dataMap,java.util.Map<Object,Object> optionalDataMap) throws Exception {
        return this.create(appName,moduleName,dataMap,optionalDataMap,null);
    }

    /**
     * POSTs one record as a one-element data array, asks for the reply as a map, then logs the
     * submitted fields under CREATE through fillEachRecordDetails. The record map is sent as it
     * is, so an "Attachment" entry also goes out as a field in the body before the upload step
     * below uses it.
     */
    @Override
    public Object create(String appName, String moduleName, java.util.Map<Object,Object> dataMap, java.util.Map<Object,Object> optionalDataMap, String connectionLinkName) throws Exception {
        Object responseString = null;
        try {
            String urlString = this.getDomainUrl(appName)+ "/crm/v2/" + this.getApiByModuleName(moduleName);
            String requestBody = getJsonData(dataMap, optionalDataMap);
            
            responseString = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.POST, null, requestBody, true, null, true, null, connectionLinkName);
            this.fillEachRecordDetails("CREATE",moduleName,dataMap,responseString);
            // The upload runs only when the reply has a non-null top-level "id". The new record's
            // id is then read from the map under "data" and parsed as a long, so a non-numeric id
            // ends in IntegrationException.
            if (dataMap.containsKey("Attachment") && ((java.util.Map)responseString).get("id") != null) {
                // The Attachment value is a file name that attachFile resolves through the
                // connection metadata, not the file content itself.
                String fileName = (String) dataMap.get("Attachment");
                java.util.Map<String,Object> respMap = (java.util.Map)responseString;
                java.util.Map<String,Object> respId = (java.util.Map)respMap.get("data");
                if(respId.containsKey("id")){
                    String recordId = respId.get("id").toString();
                    java.util.Map<String,Object> resp = (java.util.Map)this.attachFile(appName, moduleName, Long.parseLong(recordId), fileName, connectionLinkName);
                    // A failed upload does not undo the record: the create reply's message and
                    // code are overwritten with the upload's, and the reply is still returned
                    // normally.
                    if (!"success".equalsIgnoreCase(resp.get("status").toString())) {
                        ((java.util.Map)responseString).put("message","Record Added but Attachment failed due to " + resp.get("message").toString());
                        ((java.util.Map)responseString).put("code",resp.get("code"));
                    }
                }
            }
            
            return responseString;
        } catch(Exception ex) {
            throw new com.zoho.deluge.error.IntegrationException();
        }
    }

    @Override
    public Object updateRecord(String appName, String moduleName, Long id, java.util.Map<Object,Object> dataMap) throws Exception {
        return this.updateRecord(appName,moduleName,id,dataMap,null);
    }

    @Override
    public Object updateRecord(String appName, String moduleName, Long id, java.util.Map<Object,Object> dataMap,java.util.Map<Object,Object> optionalDataMap) throws Exception {
        return this.updateRecord(appName,moduleName,id,dataMap,optionalDataMap,null);
    }
    

    /**
     * PUTs to the record's own path, so for id 5 the URL ends in the module's API name followed by
     * "/5". It sends the same body shape as create, then logs the fields under UPDATE.
     */
    @Override
    public Object updateRecord(String appName, String moduleName, Long id, java.util.Map<Object,Object> dataMap,java.util.Map<Object,Object> optionalDataMap, String connectionLinkName) throws Exception {
        Object responseString = null;
        try {
            String urlString = this.getDomainUrl(appName)+ "/crm/v2" + "/" +this.getApiByModuleName(moduleName) + "/" + id;
            String requestBody = getJsonData(dataMap, optionalDataMap);
            responseString = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.PUT, null, requestBody, true, null, true, null, connectionLinkName);
            this.fillEachRecordDetails("UPDATE",moduleName,dataMap,responseString);
            return responseString;
        } catch(Exception ex) {
            throw new com.zoho.deluge.error.IntegrationException();
        }
   }
       
    public Object getRelatedRecords(String appName, String moduleName, String parentmodule, Long id) throws Exception {
        return this.getRelatedRecords(appName,moduleName,parentmodule,id,this.defaultPage);
    }

    public Object getRelatedRecords(String appName, String moduleName, String parentmodule, Long id, Long page) throws Exception {
        return this.getRelatedRecords(appName,moduleName,parentmodule,id,page,this.defaultPerPage);
    }

    public Object getRelatedRecords(String appName, String moduleName, String parentmodule, Long id, Long page, Long per_page) throws Exception {
        return this.getRelatedRecords(appName,moduleName,parentmodule,id,page,per_page,null);
    }

    public Object getRelatedRecords(String appName, String moduleName, String parentmodule, Long id,Long page, Long per_page,java.util.Map<Object,Object> optionalDataMap) throws Exception {
        return this.getRelatedRecords(appName,moduleName,parentmodule,id,page,per_page,optionalDataMap,null);
    }

    /**
     * The parent module and id come first in the path and the related module last, both mapped
     * through getApiByModuleName. For example, parent Accounts, id 9 and related Contacts give
     * "/crm/v2/Accounts/9/Contacts" when both names map to themselves. Paging and options work as
     * in getRecords.
     */
    @Override
    public Object getRelatedRecords(String appName, String moduleName, String parentmodule, Long id,Long page,Long per_page, java.util.Map<Object,Object> optionalDataMap, String connectionLinkName) throws Exception{
        Object responseString = null;
        try {
            String urlString = this.getDomainUrl(appName) + "/crm/v2" +"/" + this.getApiByModuleName(parentmodule) + "/" + id + "/" + this.getApiByModuleName(moduleName);
            
            java.util.Map<Object,Object> crmParams = new HashMap<>();
            crmParams.put("page",page.toString());
            crmParams.put("per_page",per_page.toString());
            if(optionalDataMap != null){
                crmParams.putAll(optionalDataMap);
            }
            responseString = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, false, null, false, null, connectionLinkName);
            return responseString;
        } catch(Exception ex) {
            throw new com.zoho.deluge.error.IntegrationException();
        }
    }

    @Override
    public Object getRecordById(String appName, String moduleName, Long id) throws Exception {
        return this.getRecordById(appName,moduleName,id,null);
    }
  
    public Object getRecordById(String appName, String moduleName, Long id, java.util.Map optionalMap) throws Exception {
        return this.getRecordById(appName,moduleName,id,optionalMap,null);
    }

    /**
     * GETs one record with the optional map as its query parameters and asks for a map reply. A
     * null reply is replaced by a map with status "error" and an invalid-id message instead of
     * returning null.
     */
    @Override
    public Object getRecordById(String appName, String moduleName, Long id, java.util.Map optionalMap, String connectionLinkName) throws Exception {
        Object responseString = null;
        try {
            String urlString = this.getDomainUrl(appName) + "/crm/v2" + "/" + this.getApiByModuleName(moduleName) + "/" + id;
            // Any map the caller supplies is passed on as it is, and null means no query
            // parameters.
            java.util.Map<Object,Object> crmParams = optionalMap != null ? optionalMap : null;
            responseString = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, true, null, false, null, connectionLinkName);
            if(responseString == null) {
                responseString = new java.util.HashMap<>();
                ((java.util.Map)responseString).put("status", "error");
                ((java.util.Map)responseString).put("message","the entity id given seems to be invalid");
            }
            return responseString;
        } catch(Exception ex) {
            throw new com.zoho.deluge.error.IntegrationException();
        }
    }   
    
    public Object attachFile (String appName, String moduleName, Long id, String fileName) throws Exception { 
        return this.attachFile(appName,moduleName,id,fileName,null);
    }

    /**
     * Uploads a stored file to the record's Attachments path. The name is prefixed with "/" and
     * resolved through the connection metadata under the "adminscope" value of detailsMap. The
     * returned map must carry the bytes under "filecontent" and the name under "filename", and the
     * file becomes the multipart part "file".
     */
    @Override
    public Object  attachFile(String appName, String moduleName,Long id,String fileName,String connectionLinkName) throws Exception {
        Object response = null;
        try {
            String urlString = this.getDomainUrl(appName)+ "/crm/v2" + "/" + this.getApiByModuleName(moduleName) + "/" + id + "/Attachments";
            java.util.Map fileDet = null;
            if(fileName != null && fileName != "") {
                String adminscope = (String)detailsMap.get("adminscope");
                fileName = "/"+fileName;
                fileDet = connectionMeta.getFileContent(fileName,adminscope);
                if(fileDet != null) {
                    byte[] bytes = (byte[]) fileDet.get("filecontent");
                    InputStream ipStream = new ByteArrayInputStream(bytes);
                    final File file = new File((String)fileDet.get("filename"), ipStream);
                    file.setName((String)fileDet.get("filename"));
                    java.util.Map<String,File> multipartMap = new HashMap<>();
                    multipartMap.put("file",file);
                    response = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.POST, null, null, true, null, false, multipartMap, connectionLinkName);
                } 
            } 
            // A null name, a file the metadata does not return, or an empty details map all land
            // here. The WorkFlowExecException is caught just below and replaced, so callers
            // receive IntegrationException.
            if(fileDet == null || fileDet.size() == 0) {
                throw new WorkFlowExecException(new Throwable("File is empty/ not present"));
            }
            return response;
        } catch(Exception ex) {
            throw new com.zoho.deluge.error.IntegrationException();
        }
    }

    @Override
    public Object attachFile(String appName, String moduleName, Long id, File file) throws WorkFlowExecException, IntegrationException{
        return this.attachFile(appName, moduleName, id, file, null);
    }

    /**
     * Sends the caller's File directly as the multipart part "file", skipping the metadata lookup.
     */
    @Override
    public Object attachFile(String appName, String moduleName, Long id, File file, String connectionLinkName) throws WorkFlowExecException, IntegrationException{
        Object response = null;
        try {
            String urlString = this.getDomainUrl(appName)+ "/crm/v2" + "/" + this.getApiByModuleName(moduleName) + "/" + id + "/Attachments";
            java.util.Map<String,File> multipartMap = new HashMap<>();
            multipartMap.put("file",file);
            response = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.POST, null, null, true, null, false, multipartMap, connectionLinkName);
            return response;
        } catch(Exception e) { 
            throw new com.zoho.deluge.error.IntegrationException();
        }
        
    }

    @Override
    public Object bulkCreate(String appName, String moduleName, java.util.List dataList) throws Exception {
        return this.bulkCreate(appName,moduleName,dataList,null);
    }

    @Override
    public Object bulkCreate(String appName, String moduleName, java.util.List dataList, java.util.Map<Object,Object> optionalDataMap) throws Exception {
        return this.bulkCreate(appName,moduleName,dataList,optionalDataMap,null);
    }

    /**
     * POSTs a List of records, which getJsonData turns into the data array element by element.
     * Unlike create, the reply is not requested as a map and no per-record details are logged.
     */
    @Override
    public Object bulkCreate(String appName, String moduleName, java.util.List dataList, java.util.Map<Object,Object> optionalDataMap, String connectionLinkName) throws Exception {
        Object responseString = null;
        try {
            String urlString = this.getDomainUrl(appName)+ "/crm/v2" + "/" + this.getApiByModuleName(moduleName);
            String requestBody = getJsonData(dataList, optionalDataMap);
            
            responseString = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.POST, null, requestBody, false, null, true, null, connectionLinkName);
            return responseString;
        } catch(Exception ex) {
            throw new com.zoho.deluge.error.IntegrationException();
        }
    }  

    public Object bulkUpdate(String appName, String moduleName, java.util.List dataMap) throws Exception {
        return this.bulkUpdate(appName,moduleName,dataMap,null);
    }

    public Object bulkUpdate(String appName, String moduleName, java.util.List dataMap,java.util.Map<Object,Object> optionalDataMap) throws Exception {
        return this.bulkUpdate(appName,moduleName,dataMap,optionalDataMap,null);
    }

    /**
     * PUTs a list to the module's root path; the URL carries no record id, unlike updateRecord.
     * Reply handling matches bulkCreate, and nothing is logged in integrationActionDetails.
     */
    @Override
    public Object bulkUpdate(String appName, String moduleName, java.util.List dataMap,java.util.Map<Object,Object> optionalDataMap, String connctionLinkName) throws Exception {
        Object responseString = null;
        try {
            String urlString = this.getDomainUrl(appName)+ "/crm/v2" + "/" + this.getApiByModuleName(moduleName);
            String requestBody = getJsonData(dataMap, optionalDataMap);
            responseString = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.PUT, null, requestBody, false, null, true, null, connctionLinkName);
            return responseString;
        } catch(Exception ex) {
            throw new com.zoho.deluge.error.IntegrationException();
        }
    }

    public Object updateRelatedRecord(String appName, String moduleName, Long id,String parentModuleName,Long parentRecordId,java.util.Map<Object,Object> dataMap) throws Exception {
        return this.updateRelatedRecord(appName,moduleName,id,parentModuleName,parentRecordId,dataMap,null);
    }

    /**
     * PUTs to the related record under its parent, so parent Deals id 3 and related Contacts id 8
     * end in "/Deals/3/Contacts/8" when the names map to themselves. The body keeps the default
     * trigger list but has no options and no serviceDetails. The fields are logged under UPDATE
     * for the related module name.
     */
    @Override
    public Object updateRelatedRecord(String appName, String moduleName, Long id,String parentModuleName,Long parentRecordId,java.util.Map<Object,Object> dataMap, String connectionLinkName) throws Exception {
        Object responseString = null;
        try {
            String urlString = this.getDomainUrl(appName)+ "/crm/v2" + "/" + this.getApiByModuleName(parentModuleName) + "/" + parentRecordId + "/" + this.getApiByModuleName(moduleName) + "/" + id;
            String requestBody = getJsonData(dataMap,"data",null,false,true);
            responseString = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.PUT, null, requestBody, true, null, true, null, connectionLinkName);
            this.fillEachRecordDetails("UPDATE",moduleName,dataMap,responseString);
            return responseString;
        } catch(Exception ex) {
            throw new com.zoho.deluge.error.IntegrationException();
        }
    }

    public Object upsertRecord(String appName, String module, java.util.Map<Object,Object> variables) throws Exception {
        return this.upsertRecord(appName,module,variables,null);
    }

    public Object upsertRecord(String appName, String module, java.util.Map<Object,Object> variables,java.util.Map<Object,Object> optionalDataMap) throws Exception {
        return this.upsertRecord(appName,module,variables,optionalDataMap,null);
    }

    /**
     * POSTs to the module's "/upsert" path with the same body shape as create; upserts leave
     * integrationActionDetails unchanged.
     */
    public Object upsertRecord(String appName, String module, java.util.Map<Object,Object> variables,java.util.Map<Object,Object> optionalDataMap, String connectionLinkName) throws Exception {
        Object responseString = null;
        try {
            String urlString = this.getDomainUrl(appName)+ "/crm/v2" + "/" + this.getApiByModuleName (module) + "/upsert";
            String requestBody = getJsonData(variables, optionalDataMap);
            responseString = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.POST, null, requestBody, true, null, true, null, connectionLinkName);
            return responseString;
        } catch(Exception ex) {
            throw new com.zoho.deluge.error.IntegrationException();
        }
    }   

    /**
     * Passes an empty map, so the body still carries a one-element data array next to the default
     * triggers.
     */
    public Object convertLead(String appName, Long id) throws Exception {
        return this.convertLead(appName,id,new java.util.HashMap<>());
    }

    public Object convertLead(String appName, Long id, java.util.Map<Object,Object> dataMap) throws Exception {
        return this.convertLead(appName,id,dataMap,null);
    }

    /**
     * The Leads module is fixed in the path and not mapped through getApiByModuleName; options and
     * serviceDetails are never added to the body.
     */
    @Override
    public Object convertLead(String appName, Long id, java.util.Map<Object,Object> dataMap, String connectionLinkName) throws Exception {
        Object responseString = null;

        try {
            String urlString = this.getDomainUrl(appName)+ "/crm/v2" + "/Leads/" + id + "/actions/convert";
            String requestBody = getJsonData(dataMap,"data",null,false,true);
            responseString = getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.POST, null, requestBody, true, null, false, null, connectionLinkName);
            return responseString;
        } catch(Exception ex) {
            throw new com.zoho.deluge.error.IntegrationException();
        }
    }

    @Override
    public Object mailMerge(String appName, String module, java.util.Map dataMap) throws Exception {
        return this.mailMerge(appName, module, dataMap,null);
    }

    /**
     * The module goes into the path as given, and type=mailmerge is appended to the URL text
     * itself. The body holds only the data array, with no trigger list. The empty crmParams map
     * still goes through getApiResponse's form-body branch because the method is POST.
     */
    @Override
    public Object mailMerge(String appName, String module, java.util.Map dataMap,String connectionLinkName) throws Exception {
        try {
            String urlString = this.getDomainUrl(appName)+ "/crm/v2" + "/" + module + "/actions/send_mail";
            
            urlString += "?type=mailmerge";
            java.util.Map<String,String> crmParams = new HashMap();

            String reqBody = getJsonData(dataMap,"data",null,false,false);
            return getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.POST, crmParams, reqBody, true, null, false, null, connectionLinkName);
        } catch(Exception ex) {
            throw new com.zoho.deluge.error.IntegrationException();
        }
    }

    public Object getTemplates(String appName, String moduleName) throws java.lang.Exception {
        return this.getTemplates(appName,moduleName,null);
    }

    /**
     * GETs the template list with type mailmerge and the module name, as given, as query
     * parameters.
     */
    @Override
    public Object getTemplates(String appName, String moduleName, String connectionLinkName) throws java.lang.Exception {
        try{
            String urlString = this.getDomainUrl(appName)+ "/crm/v2" + "/settings/templates";
            java.util.Map<String,String> crmParams = new HashMap<>();
            crmParams.put("type", "mailmerge");
            crmParams.put("module", moduleName);
            return getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, false, null, false, null, connectionLinkName);
        }catch(Exception ex) {
            throw new com.zoho.deluge.error.IntegrationException();
        }
    }

    public Object getMergedFile(String appName, String module, Long recordId, Long templateId) throws Exception {
        return this.getMergedFile(appName,module,recordId,templateId,null);
    }

    /**
     * Builds the same identity, team and authorization headers as getApiResponse, but sends the
     * GET through BuiltInUtil.invokeUrl with type and template_id as parameters. The URL and
     * parameters are built before the try, so a null recordId or templateId raises
     * NullPointerException rather than IntegrationException.
     */
    @Override
    public Object getMergedFile(String appName, String module, Long recordId, Long templateId, String connectionLinkName) throws Exception {
        String urlString = this.getDomainUrl(appName)+ "/crm/v2" + "/" + module + "/" + recordId.toString() + "/actions/print_preview";   
        out.log(Level.INFO,"---------ZOHOSOLUTION-----getMergedFile------MURLSTRING--------{0}",urlString);
        java.util.Map<String,String> crmParams = new HashMap<>();
        crmParams.put("type", "mailmerge");
        crmParams.put("template_id",templateId.toString());
        try{
            java.util.Map<String,String> headers = new HashMap<>();
            headers.put("X-ZOHO-SERVICE", "dre/custom_function");
            JSONObject functionAndServiceNameJSON = new JSONObject();
            functionAndServiceNameJSON.put("service",detailsMap.get("CURRENT_PRODUCTNAME"));
            functionAndServiceNameJSON.put("function_name",detailsMap.get("functionName"));
            headers.put("X-ZOHO-SERVICE-DETAILS", functionAndServiceNameJSON.toString());
            headers.putAll(solutionServiceTeamHeaders);
            if(!headers.containsKey("Authorization")){
                headers.putAll(this.getAuthorizationHeader(urlString, connectionLinkName, appName));
            }
            return BuiltInUtil.invokeUrl(urlString, "GET", headers, crmParams, null, true, null, null);
        }catch(Exception e) {
            throw new com.zoho.deluge.error.IntegrationException();
        }
    }

    /**
     * POSTs the variable name as a form parameter to the market API path; no connection link is
     * passed, so authorization comes from the organization token unless team headers supply it.
     */
    public Object getOrgVariable(String appName, String orgVariable) throws java.lang.Exception {
        try{
            String urlString = this.getDomainUrl(appName)+ "/market/api" + "/getOrgVariable.do";
            java.util.Map<String,String> params = new HashMap<>();
            params.put("orgVariable",orgVariable);
            return getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.POST, params, null, false, null, false, null, null);
        }catch(Exception ex) {
            throw new com.zoho.deluge.error.IntegrationException();
        }
    }

    /**
     * Defaults to no login context.
     */
    public Object invokeConnector(String appName, String nameSpace, java.util.Map<Object,Object> variables) throws java.lang.Exception {
        return this.invokeConnector(appName,nameSpace,variables,false);
    }

    /**
     * Calls a connector namespace and passes the CRM user id from the client's extra details (when
     * non-empty) and a login-context flag in the query string. Without files the body is a JSON
     * object with the variables under "VARIABLES". With files the request becomes multipart, and
     * the variables travel as a JSON string part. No connection link is passed here.
     */
    @Override
    public Object invokeConnector(String appName, String nameSpace, java.util.Map<Object,Object> variables, Boolean isLoginUser) throws java.lang.Exception {
        try{
            String urlString = this.getDomainUrl(appName)+ "/market/api" + "/connectorAPI/execute.do?nameSpace="+ nameSpace;
            String crmuserid = (String)clientInterface.getIntegrationExtraDetails().get("key-crmuserid");        
            if(crmuserid != null && !"".equals(crmuserid)){
                urlString = urlString + "&crmuserid=" + crmuserid;
            }
            if(isLoginUser){
                urlString = urlString + "&logincontext=true";
            }
            // Each file becomes its own part: the first is named "content", then "content1",
            // "content2", because the name is rebuilt after each use from a counter starting at 1.
            // The caller's variables map is changed: each File's name is mapped to its key in the
            // files map.
            if(variables.containsKey(crmAPIFILES)){
                java.util.Map multiPartMap = new HashMap();
                java.util.Map filesMap = (java.util.Map)variables.get(crmAPIFILES);
                int i = 1;
                String multipartFieldName = "content";
                for(Iterator iter = filesMap.keySet().iterator(); iter.hasNext();) {
                    String crmapiFileName = iter.next().toString();
                    File file = (File) filesMap.get(crmapiFileName);
                    multiPartMap.put(multipartFieldName,file);
                    variables.put(file.getName(),crmapiFileName);
                    multipartFieldName = "content" +  i++; 
                }
                // The file map is removed before serialization, so only plain variables and the
                // name-to-key entries reach the VARIABLES part.
                variables.remove(crmAPIFILES);
                multiPartMap.put("VARIABLES", Conversion.convertMapToJSON(variables).toString() );
                return getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.POST, null, null, false, null, false, multiPartMap, null);
            }else{
                JSONObject variablesJSON = new JSONObject();
                variablesJSON.put("VARIABLES", Conversion.convertMapToJSON(variables) );
                String requestBody = variablesJSON.toString();
                return getApiResponse(appName, urlString, DoHttpRequest.HttpMethod.POST, null, requestBody, false, null, false, null, null);
            }
           
        }catch(Exception e) {
            throw new com.zoho.deluge.error.IntegrationException();
        }
    }
     
    
    /**
     * Looks up the lower-cased name in the CRM module table and falls back to the name exactly as
     * given, so unknown modules pass through unchanged; a null name throws NullPointerException.
     */
    public String getApiByModuleName(String moduleName) {
       try {
            String modApiName = IntegrationUtil.getCRMModuleName(moduleName.toLowerCase());
            if(modApiName == null){
                return moduleName;
            }
            return modApiName;
        }catch(Exception ex) {
            throw ex;
        }
        
    }

    /**
     * With a connection link, the URL must pass the link's domain check (error 101 otherwise) and
     * the link's header map is copied. IntegrationException passes through unchanged, and any
     * other failure becomes error 102. Without a link, the organization connection's OAuth token
     * becomes a "Zoho-oauthtoken" Authorization value. A null connection yields an empty map.
     */
    @Override
    protected Map<String,String> getAuthorizationHeader(String urlString,String connectionLinkName,String appName) throws Exception {
        
        Map<String,String> headerMap = new HashMap<>();
        if(connectionLinkName != null){
            // USE CONNECTION LINK NAME for Headers
            try{
                if(!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)){
                    throw new com.zoho.deluge.error.IntegrationException(101,connectionLinkName);
                }
                Map<String,Object> authMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null,false,false);  
                headerMap.putAll((java.util.Map)authMap.get("headerMap"));

            }catch(com.zoho.deluge.error.IntegrationException e){
                throw e;
            }catch(Exception e){
                LOGGER.log(Level.SEVERE, " ZohoSolution ------ unknown exception while connectining--------");
                throw new com.zoho.deluge.error.IntegrationException(102, connectionLinkName);
            }
        }else{
            com.zoho.deluge.connections.Connections connection = null;
            // The cache key joins "internal--zohosolution--" with the app name, so appName crm
            // gives "internal--zohosolution--crm" and each app name keeps its own cached
            // connection; a new one is fetched only on a cache miss and then stored.
            if(this.getConnection("internal--zohosolution"+"--"+appName)!=null){
                connection = this.getConnection("internal--zohosolution"+"--"+appName);
            } else{
                connection = com.zoho.deluge.connections.Connections.getConnection("internal--zohosolution"+"--"+appName, clientInterface.getAdminScope()+"" , 100, clientInterface.getAdminZUID()+"");
                this.addConnection(connection);
            }
            if(connection != null){
                out.log(Level.INFO,"Get CRM getOrgOauthAccessToken ......");
                // The token request carries the service name, the admin scope, and the remote user
                // and service IPs from the client interface.
                headerMap.put("Authorization", "Zoho-oauthtoken " + connectionMeta.getOrgOauthAccessToken(serviceDetails.getName(), clientInterface.getAdminScope() + "", connection,clientInterface.getRemoteUserIP(),clientInterface.getRemoteServiceIP()));
            }
        }
        return headerMap;

    }

    /**
     * Team URLs, first for the service name and then for "ZohoSolution", are returned verbatim
     * with no {domain} substitution and are not cached, so they are looked up again on every call.
     * Only when neither exists is the configured integration URL fetched and stored; after that,
     * team URLs are no longer consulted.
     */
    public String getDomainUrl(String appName) {
        if (this.url == null) {
            if (this.getServiceTeamUrl(serviceDetails.getName(),this.clientInterface.getServiceTeamIntegrationDetails()) != null) {
                return this.getServiceTeamUrl(serviceDetails.getName(),this.clientInterface.getServiceTeamIntegrationDetails());

            }
            if (this.getServiceTeamUrl("ZohoSolution", this.clientInterface.getServiceTeamIntegrationDetails()) != null) {
                return this.getServiceTeamUrl("ZohoSolution", this.clientInterface.getServiceTeamIntegrationDetails());

            }
            this.url = connectionMeta.getIntegrationUrl("integrationSolutionUrl");
        }
        // Every "{domain}" in the cached URL is replaced by appName on each call, so one cached
        // template serves several apps.
        return this.url.replace("{domain}",appName);
    }

    /**
     * Central sender for every call except getMergedFile. returnAsMap only shapes the empty reply
     * for status 204; any other status returns the formatted response. Exceptions are logged and
     * rethrown unchanged, and the public callers then wrap them.
     */
    public Object getApiResponse(String appName, String urlString, DoHttpRequest.HttpMethod method, java.util.Map params, String reqBody, Boolean returnAsMap, String extensionFeature, Boolean isCreateOrUpdate, java.util.Map multiPart, String connectionLinkName) throws Exception{
        
        try{
            java.util.Map<String,String> headers = new HashMap<>();
            // For calls other than create or update, a "serviceDetails" entry is removed from
            // params, which alters the map the caller passed in.
            if(isCreateOrUpdate != true && params != null && params.containsKey("serviceDetails")){
                params.remove("serviceDetails");
            }
            headers.put("X-ZOHO-SERVICE", "dre/custom_function");
            JSONObject functionAndServiceNameJSON = new JSONObject();
            functionAndServiceNameJSON.put("service",detailsMap.get("CURRENT_PRODUCTNAME"));
            functionAndServiceNameJSON.put("function_name",detailsMap.get("functionName"));
            headers.put("X-ZOHO-SERVICE-DETAILS", functionAndServiceNameJSON.toString());
            // Team headers are added after the identity headers, so they may replace those values.
            // An Authorization entry among them skips getAuthorizationHeader entirely.
            headers.putAll(solutionServiceTeamHeaders);
            if(!headers.containsKey("Authorization")){
                headers.putAll(this.getAuthorizationHeader(urlString, connectionLinkName, appName));
            }
            DoHttpRequest requestObj = new DoHttpRequest(urlString, method,headers);
            requestObj.setHeaders(headers);
            if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
                // entity-enclosing methods carry the params as a form body
                out.log(Level.SEVERE," ZohoSolution ----body--1----::");
                requestObj.setRequestBody(params,DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            } else {
                out.log(Level.SEVERE," ZohoSolution ----params--1----::");
                //managing query parameter on urlString
                requestObj.setQueryParameters(params);
            }
            // The JSON body and then the multipart body are set after the params, on the same
            // request object.
            if(reqBody != null){
                requestObj.setRequestBody(reqBody,"application/json");
            }
            if(multiPart != null){
                requestObj.setRequestBody(multiPart,DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
            }
            // The timeout is 30000 by default and is raised to 50000 for URLs containing
            // "getCVRecords".
            requestObj.setSocketTimeout(30000);
            if(urlString != null && urlString.contains("getCVRecords")){
                requestObj.setSocketTimeout(50000);
            }
            DoHttpResponse response = requestObj.execute();
            // Status 204 means no content, so instead of formatting a body an empty TSHashMap is
            // returned when returnAsMap is true, and an empty TSArrayList otherwise.
            if (response.getStatusCode() == 204) {
                return returnAsMap ? new TSHashMap() : new TSArrayList();
            }
            return response.getFormattedResponse();
        } catch(Exception e) {
            out.log(Level.SEVERE, "ZohoSolution_Exception_Of_Api_Call", e);
            throw e;
        }   
    }
    
}
