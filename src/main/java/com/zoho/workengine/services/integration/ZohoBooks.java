/*
 * Wraps the Zoho Books v3 REST API as a set of record operations. Each public method builds a URL
 * from the base address, the api segment, the lowercased module and optional id or suffix, adds
 * organization_id, and hands the call to executeMethod with an HTTP verb. executeMethod picks the
 * Authorization header, merges the service-team headers and sends params as a form body or as
 * query parameters. It retries once on 401 for flow connections and parses the response body into
 * a Map. The four-argument constructor fills the fields that executeMethod and getServiceAPIUrl
 * read; the one-argument constructor sets only detailsMap.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.config.ServicesConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * WorkEngine Wrapper for Zoho Books Service
 */
public class ZohoBooks extends AbstractInternalService {

  /**
   * Path segment placed between the base URL and the module, so getRecords("Invoices", ...)
   * targets <base>/api/v3/invoices.
   */
  private String api = "/api/v3/";
  public static final Logger LOGGER = Logger.getLogger(ZohoBooks.class.getName());
  private ClientInterface clientInterface;
  private Map<String, String> detailsMap;
  private Map extraIntegrationDetails = null;
  private Map<String, String> serviceTeamHeaders;
  private String url = null;
  private DatatypeFactory datatypeFactory;

  /**
   * Looked up once when the class loads; supplies the name for service-team lookups and the
   * connectionname and scopeid values read in getAuthorization.
   */
  private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoBooks");

  private ConnectionInterface connectionInterface;

  /**
   * Leaves clientInterface, extraIntegrationDetails, serviceTeamHeaders and connectionInterface
   * null, so the API methods that read them need the other constructor.
   */
  public ZohoBooks(Map<String, String> detailsMap) {
    this.detailsMap = detailsMap;
  }


  public ZohoBooks(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface) {
    this.clientInterface = clientInterface;
    this.detailsMap = detailsMap;
    this.extraIntegrationDetails=clientInterface.getIntegrationExtraDetails();
    this.datatypeFactory = datatypeFactory;
    this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(),this.clientInterface.getServiceTeamIntegrationDetails(),"headers");
    // A service-team URL found here takes precedence; if it is null, getServiceAPIUrl resolves one
    // on first use.
    this.url = getServiceTeamUrl(serviceDetails.getName(),clientInterface.getServiceTeamIntegrationDetails());
    this.connectionInterface = connectionInterface;
  }

  private String getServiceAPIUrl() {
    if(this.url == null) {
      if(this.extraIntegrationDetails.containsKey("vcrmAppDomainName") && this.extraIntegrationDetails.get("vcrmAppDomainName") != null) {
        this.url = "https://"+this.extraIntegrationDetails.get("vcrmAppDomainName")+".books."+ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationVCRMUrl");
      } else {
        this.url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationBooksUrl");
      }
    }
    return this.url;
  }


  /**
   * This method is used to get Authorization of internal service integrations.
   *
   * @param urlString Url String
   * @param headerMap Map object having headers as params.
   * @param connectionLinkName connection LinkName
   * @return the url to call
   * @throws Exception - if error occurs
   */
  private String getAuthorization(String urlString,Map<String,String> headerMap,String connectionLinkName) throws Exception {
    // A connection link name takes the connection path, which may rewrite the URL; without one, an
    // internal connection or ticket only adds an Authorization header and leaves the URL
    // unchanged.
    if(connectionLinkName!=null)
    {
      try
      {
        // The URL's domain is checked against the link before any credentials are fetched; a
        // mismatch fails with code 101 and the link name.
        if(!this.connectionInterface.isValidDomainUrl(urlString,connectionLinkName)){
          throw new IntegrationException(101,connectionLinkName);
        }
        Map<String,Object>  authMap = this.connectionInterface.getAuthenticationMap(urlString,null,connectionLinkName,null,true,false);
        headerMap.putAll((Map) authMap.get("headerMap"));
        // The authentication map may return a different URL, so the caller must use the returned
        // string rather than its own.
        urlString=(String)authMap.get("urlString");
      }
      catch(IntegrationException ex)
      {
        // Rethrown as is, so integration errors are not turned into the generic code 1000 below.
        throw ex;
      }
      catch(Exception ex)
      {
        LOGGER.log(Level.SEVERE, "ZohoBooks_Unknown_Exception_While_Connecting", ex);
        // If fileError returns normally, execution falls through and returns urlString with no
        // connection headers added.
        ErrorConstants.fileError(1000,"",ex.toString(),-1);
      }
    }
    else {
      String connectionName = serviceDetails.getValueFromMap("connectionname");
      // Parsed before either branch, so a missing or non-numeric scopeid throws
      // NumberFormatException even when the OAuth connection path is taken.
      int scopeid = Integer.parseInt(serviceDetails.getValueFromMap("scopeid"));
      if (clientInterface != null) {

        com.zoho.deluge.connections.Connections connection = null;
        // A connection already held by this service object is preferred; otherwise it is loaded by
        // name for the admin scope and login ZUID.
        if (getConnection("internal--zohobooks")!=null){
          connection = getConnection("internal--zohobooks");
        } else {
          connection = com.zoho.deluge.connections.Connections.getConnection("internal--zohobooks", clientInterface.getAdminScope()+"", 100, clientInterface.getLoginZUID().toString());
        }

        if(connection != null){
          addConnection(connection);
          // The org OAuth token is fetched for this service name, admin scope and the remote user
          // and service IPs.
          String accessToken = ClientServiceFactory.getInstance().getConnectionMeta().getOrgOauthAccessToken(serviceDetails.getName(),clientInterface.getAdminScope()+"", connection,clientInterface.getRemoteUserIP(),clientInterface.getRemoteServiceIP());
          headerMap.put("Authorization", "Zoho-oauthtoken " + accessToken);
        }else{
        // When no connection exists, a ticket built from scopeid, admin scope and the
        // CURRENT_PRODUCTNUMBER entry of detailsMap is sent as a Zoho-authtoken, and each such use
        // is logged at SEVERE with the admin scope.
        headerMap.put("Authorization", "Zoho-authtoken " + ClientServiceFactory.getInstance().getConnectionMeta().getiscTicket(scopeid, clientInterface.getAdminScope(), detailsMap.get("CURRENT_PRODUCTNUMBER")));
          LOGGER.log(Level.SEVERE, "[INTEGRATION_TASK][ZOHOBOOKS][AUTHTOKEN_USAGE] {0}", new String[]{clientInterface.getAdminScope().toString()});
        }
      } else {
          Map<String, String> connectionProperties = com.zoho.workengine.services.connection.Connections.getInstance().getConnectionProperties(connectionName);
          // Configured connection properties are used when present and non-empty; otherwise the
          // authorization map for scopeid supplies the "ticket" entry.
          connectionProperties = connectionProperties != null && !connectionProperties.isEmpty() ? connectionProperties : ClientServiceFactory.getInstance().getConnectionMeta().getAuthorizationMap(scopeid);
          headerMap.put("Authorization", "Zoho-authtoken " + connectionProperties.get("ticket"));
        }
      }
      return urlString;
    }


  /**
   * This method is used to get the response after the Zoho Books API has been called.
   *
   * @param url    URL String
   * @param method Any one of HttpMethod.
   * @param params Call Parameters
   * @return Map object having the JSON information returned by Zoho Books API
   * @throws Exception - if error occurs
   */
  public Map executeMethod(String url, DoHttpRequest.HttpMethod method, Map<Object, Object> params, String connectionLinkName) throws Exception {
    // The elapsed time from here is logged at the end of a successful call.
    long startmilliseconds = System.currentTimeMillis();
    LOGGER.log(Level.SEVERE, " ZohoBooks ---- start of apicall--------:: {0}", System.currentTimeMillis());
    Map<String, Object> retMap = new HashMap<>();
    try {


      Map<String,String> headerMap = new HashMap<>();
      // A non-null vcrmbooksauthtoken is used verbatim as the header and skips getAuthorization
      // entirely, so the URL is not rewritten and connectionLinkName then only affects the 401
      // retry.
      if(extraIntegrationDetails.get("vcrmbooksauthtoken") != null) {
        headerMap.put("Authorization", (String)extraIntegrationDetails.get("vcrmbooksauthtoken"));
      } else {
        url=getAuthorization(url,headerMap,connectionLinkName);
      }
      // Added after the auth header, so a service-team header with the same name replaces
      // Authorization.
      headerMap.putAll(serviceTeamHeaders);

      DoHttpRequest request = new DoHttpRequest(url, method, headerMap);

      // For entity-enclosing methods, params, including organization_id and JSONString, travel as
      // a form-urlencoded body; for other methods they become query parameters.
      if(DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)){
        request.setRequestBody(params,DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
      }else{
        request.setQueryParameters(params);
      }

      DoHttpResponse response = request.execute();
      // Retries exactly once, only for a 401 on a flow connection. It re-authenticates with
      // different flags from getAuthorization and sets the headers from the fresh map. The second
      // response is used whatever its status.
      if(response.getStatusCode()==401 && connectionLinkName!= null && connectionInterface.isFlowConnection(connectionLinkName))
      {
        request.setUrl(url);
        Map<String,String> authMap = (Map) this.connectionInterface.getAuthenticationMap(url,null,connectionLinkName,null,false,true).get("headerMap");
        request.setHeaders(authMap);
        response=request.execute();
      }

      String responseString = (String) response.getBody();
      // The body is parsed whatever the status code, so API error payloads come back as ordinary
      // maps.
      retMap = FunctionsUtil.tomap(responseString);

      LOGGER.log(Level.SEVERE, " ZohoBooks ---- end of apicall--------::{0}---------Time taken:::{1} milliseconds", new Object[]{System.currentTimeMillis(), System.currentTimeMillis() - startmilliseconds});


    } catch (Exception e) {
      LOGGER.log(Level.SEVERE, "ZohoBooks_Exception_Of_Api_Call", e);
      // Logged and rethrown unchanged, so retMap is only returned after a completed request.
      throw e;
    }
    return retMap;
  }

  public Map getRecords(String module, String orgID) throws Exception {

    return this.getRecords(module, orgID, "");
  }

  public Map getRecords(String module, String orgID, String search) throws Exception {

    return this.getRecords(module, orgID, search, null);
  }

  public Map getRecords(String module, String orgID, String search, String connectionLinkName) throws Exception {
    // search must be non-null: an empty string adds no query string, while any other value is
    // appended raw after "?", for example "status=paid".
    String urlString = getServiceAPIUrl() + this.api + module.toLowerCase();
    if (!search.equals(""))
      urlString += "?" + search;

    Map<Object, Object> params = new HashMap<>();
    params.put("organization_id", orgID);

    Map retMap = this.executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params, connectionLinkName);
    return retMap;
  }

  /**
   * userAccess is ignored; the call is identical to the four-argument form.
   */
  public Map getRecords(String module, String orgID, String search, String connectionLinkName,Boolean userAccess) throws Exception {
    return getRecords(module,orgID,search,connectionLinkName);
  }

  public Map getRecords(String module, String orgID,Map<Object,Object> searchMap) throws Exception{

    return this.getRecords(module,orgID,searchMap,null);
  }

  public Map getRecords(String module, String orgID,Map<Object,Object> searchMap, String connectionLinkName) throws Exception{

    String urlString = getServiceAPIUrl() + this.api + module.toLowerCase();
    Map<Object,Object> params = new HashMap();
    params.put("organization_id", orgID);
    // searchMap entries are added after organization_id, so a searchMap key organization_id
    // replaces orgID.
    if (searchMap!=null)
    params.putAll(searchMap);


    Map retMap = this.executeMethod(urlString,DoHttpRequest.HttpMethod.GET, params, connectionLinkName);
    return retMap;
  }

  public Map getRecordsByID(String module, String orgID, String id) throws Exception {

    return this.getRecordsByID(module, orgID, id, null);
  }

  public Map getRecordsByID(String module, String orgID, String id, String connectionLinkName) throws Exception {

    return this.getRecordsByID(module, orgID, id, connectionLinkName,null);
  }

  /**
   * userAccess is not used in building the request.
   */
  public Map getRecordsByID(String module, String orgID, String id, String connectionLinkName,Boolean userAccess) throws Exception {
    String urlString = getServiceAPIUrl() + this.api + module.toLowerCase() + "/" + id;

    Map<Object, Object> params = new HashMap<>();
    params.put("organization_id", orgID);

    Map retMap = new HashMap();
    retMap = this.executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params, connectionLinkName);
    return retMap;
  }

  public Map getMethods(String module, String orgID, String id, String extraURL, Map<Object, Object> params) throws Exception {
    String urlString = getServiceAPIUrl() + this.api + module.toLowerCase() + "/" + id + "/" + extraURL;

    // params must be non-null and is modified in place, so the caller's map gains organization_id.
    // The call never uses a connection link.
    params.put("organization_id", orgID);

    Map retMap = new HashMap();
    retMap = this.executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params, null);
    return retMap;
  }


  public Map createRecord(String module, String orgID, Map<String, String> params) throws Exception {
    return createRecord(module,orgID,params,null);
  }
  public Map createRecord(String module, String orgID, Map<String, String> params,String connectionLinkName) throws Exception {
    return createRecord(module,orgID,params,connectionLinkName,null);
  }

  /**
   * Both shorter overloads arrive here with null for the missing arguments.
   */
  public Map createRecord(String module, String orgID, Map<String, String> params,String connectionLinkName,Boolean userAccess) throws Exception {
    String urlString = getServiceAPIUrl() + this.api + module.toLowerCase();
    Map<Object,Object> properties=new HashMap<>();
    properties.put("organization_id", orgID);


    // Only for invoices and estimates, send and ignore_auto_number_generation are parsed from
    // their string forms with Boolean.parseBoolean. "TRUE" gives true, while "yes" or an absent
    // key gives false. They are removed from the caller's params so they stay out of the JSON and
    // go as separate form fields.
    if(module.equalsIgnoreCase("invoices") || module.equalsIgnoreCase("estimates")) {
      Object sendParamCheck=params.get("send");
      Boolean send=false;
      if(sendParamCheck!=null){
        String sendParam = String.valueOf(sendParamCheck);
        send= Boolean.parseBoolean(sendParam);
      }

      Object autonumberParamCheck=params.get("ignore_auto_number_generation");
      Boolean ignore_auto_number_generation=false;
      if(autonumberParamCheck!=null){
        String autonumberParam = String.valueOf(autonumberParamCheck);
        ignore_auto_number_generation= Boolean.parseBoolean(autonumberParam);
      }


      params.remove("send");
      params.remove("ignore_auto_number_generation");
      properties.put("send", send);
      properties.put("ignore_auto_number_generation", ignore_auto_number_generation);
    }
    // The remaining params are serialized into the JSONString field. The cast requires the caller
    // to pass a HashMap.
    properties.put("JSONString",DataTypes.mapToString((HashMap)params, null,null, null,datatypeFactory));
    // Only logs when the date check reports a match; the request is sent unchanged.
    if(DataTypes.analyseDateFormat((HashMap)params)) {
      LOGGER.log(Level.SEVERE, "DateFormat Found in ZohoBooks inputMap");
    }


    Map retMap = new HashMap();

    retMap = this.executeMethod(urlString, DoHttpRequest.HttpMethod.POST, properties, connectionLinkName);
    return retMap;
  }


  public Map postRecord(String module, String orgID, String id, String extraUrl, Map<String, String> params) throws Exception {
    // The id and extraUrl are appended as given, for example invoices/123/email.
    String urlString = getServiceAPIUrl() + this.api + module.toLowerCase() + "/" + id + "/" + extraUrl;

    Map<Object, Object> properties = new HashMap<>();
    properties.put("organization_id", orgID);
    // With null params only organization_id is posted. No datatypeFactory is passed to mapToString
    // here, unlike createRecord.
    if (params != null) {
      properties.put("JSONString", DataTypes.mapToString((HashMap) params, null, null, null, null));
    }

    Map retMap = new HashMap();
    retMap = this.executeMethod(urlString, DoHttpRequest.HttpMethod.POST, properties, null);
    return retMap;
  }


  public Map deleteRecord(String module, String orgID, String id) throws Exception {
    String urlString = getServiceAPIUrl() + this.api + module.toLowerCase() + "/" + id;

    // organization_id is the only parameter, and no connection link is passed.
    Map<Object, Object> temp = new HashMap<>();
    temp.put("organization_id", orgID);

    Map retMap = new HashMap();
    retMap = this.executeMethod(urlString, DoHttpRequest.HttpMethod.DELETE, temp, null);
    return retMap;
  }


  public Map updateRecord(String module, String orgID, String id, Map<String, String> params) throws Exception {
    return updateRecord(module,orgID,id,params,null);
  }

  public Map updateRecord(String module, String orgID, String id, Map<String, String> params,String connectionLinkName) throws Exception {
    return updateRecord(module,orgID,id,params,connectionLinkName,null);
  }

  public Map updateRecord(String module, String orgID, String id, Map<String, String> params,String connectionLinkName,Boolean userAccess) throws Exception {
    String urlString = getServiceAPIUrl() + this.api + module.toLowerCase() + "/" + id;
    Map<Object, Object> properties = new HashMap<>();

    properties.put("organization_id", orgID);

    // Serialized with the application's date format from clientInterface, whereas createRecord
    // passes no date format.
    if (params != null)
      properties.put("JSONString",DataTypes.mapToString((HashMap) params,clientInterface.getApplicationDateFormat(), null, null,datatypeFactory));

    Map retMap = new HashMap();
    retMap = this.executeMethod(urlString, DoHttpRequest.HttpMethod.PUT, properties, connectionLinkName);
    return retMap;
  }


  public Map getOrganizations() throws Exception {
    return getOrganizations(null);
  }

  public Map getOrganizations(String connectionLinkName) throws Exception {
    String urlString = getServiceAPIUrl() + this.api + "organizations";

    // Null params means no organization_id is sent, so the list is not tied to one organization.
    Map retMap = this.executeMethod(urlString, DoHttpRequest.HttpMethod.GET, null,connectionLinkName);
    return retMap;
  }

  public Map markStatus(String module, String orgId, String id, String status) throws Exception {
    return markStatus(module, orgId, id, status, null);
  }

  public Map markStatus(String module, String orgId, String id, String status, String connectionLinkName) throws Exception {
    // Both module and status are lowercased, so markStatus("Invoices", org, "123", "Sent") posts
    // to <base>/api/v3/invoices/123/status/sent.
    String urlString = getServiceAPIUrl() + this.api + module.toLowerCase() + "/" + id + "/status/" + status.toLowerCase();
    Map<Object, Object> params = new HashMap<>();
    params.put("organization_id", orgId);

    Map retVal = this.executeMethod(urlString, DoHttpRequest.HttpMethod.POST, params, connectionLinkName);
    return retVal;
  }

  public Map getTemplates(String module, String orgId) throws Exception {
    return getTemplates(module, orgId, null);
  }
  public Map getTemplates(String module, String orgId, String connectionLinkName) throws Exception {
    // Templates are listed per module under a fixed "templates" suffix, scoped by organization_id.
    String urlString = getServiceAPIUrl() + this.api + module.toLowerCase() + "/templates";
    Map<Object, Object> params = new HashMap<>();
    params.put("organization_id", orgId);

    Map retVal = this.executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params, connectionLinkName);
    return retVal;
  }

}
