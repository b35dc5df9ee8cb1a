package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.config.ServicesConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**

 * WorkEngine Wrapper for Zoho Calendar Service
 */
public class ZohoCalendar extends AbstractInternalService {

  public static final Logger LOGGER = Logger.getLogger(ZohoCalendar.class.getName());
  private ClientInterface clientInterface;
  private Map<String, String> detailsMap;
  private Map<String, String> serviceTeamHeaders;
  private String url = null;
  private ConnectionInterface connectionInterface;

  private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoCalendar");


  public ZohoCalendar(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory,ConnectionInterface connectionInterface) {
    this.clientInterface = clientInterface;
    this.detailsMap = detailsMap;
    this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(),this.clientInterface.getServiceTeamIntegrationDetails(),"headers");
    this.url = getServiceTeamUrl(serviceDetails.getName(),clientInterface.getServiceTeamIntegrationDetails());
    this.connectionInterface = connectionInterface;
  }

  private String getServiceAPIUrl() {
    if(this.url == null) {
      this.url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationCalendarUrl");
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
    if(connectionLinkName!=null)
    {
      try
      {
        if(!this.connectionInterface.isValidDomainUrl(urlString,connectionLinkName)){
          throw new IntegrationException(101,connectionLinkName);
        }
        Map<String,Object>  authMap = this.connectionInterface.getAuthenticationMap(urlString,null,connectionLinkName,null,false,false);
        headerMap.putAll((Map) authMap.get("headerMap"));
        urlString=(String)authMap.get("urlString");
      }
      catch(IntegrationException ex)
      {
        throw ex;
      }
      catch(Exception ex)
      {
        LOGGER.log(Level.SEVERE, "ZohoCalendar ----- unknown exception while connecting---------");
        throw new IntegrationException(100, connectionLinkName);
      }
    }
    else {
      com.zoho.deluge.connections.Connections connection = null;
      // A connection already held by this service is reused; otherwise it is looked up and
      // registered.
      if (getConnection("internal--zohocalendar")!=null){
        connection = getConnection("internal--zohocalendar");
      } else {
        connection = com.zoho.deluge.connections.Connections.getConnection("internal--zohocalendar", clientInterface.getAdminScope()+"", 100, clientInterface.getLoginZUID().toString());
      }

      // With no connection, no Authorization header is added and the request is sent as is.
      if(connection != null){
        addConnection(connection);
        String accessToken = ClientServiceFactory.getInstance().getConnectionMeta().getOrgOauthAccessToken(serviceDetails.getName(),clientInterface.getAdminScope()+"", connection,clientInterface.getRemoteUserIP(),clientInterface.getRemoteServiceIP());
        headerMap.put("Authorization", "Zoho-oauthtoken " + accessToken);

      }
    }
    return urlString;
  }


  /**
   * This method creates an event in the named calendar.
   *
   * @param calName Name of the calendar
   * @param eventDetails Map containing the event details
   * @return Map object having the JSON information returned by Zoho Calendar API
   */
  public Map<String, Object> _createEvent(String calName, Map eventDetails) throws Exception {
    return _createEvent(calName,eventDetails,null);
  }

  /**
   * This method creates an event in the named calendar.
   * StartDate and EndDate are split into day, month, year, hour and minute parameters.
   *
   * @param calName Name of the calendar
   * @param eventDetails Map containing the event details
   * @return Map object having the JSON information returned by Zoho Calendar API
   */
  public Map<String, Object> _createEvent(String calName, Map eventDetails,String connectionLinkName) throws Exception {

    String apiurl = getServiceAPIUrl() + "/api/private/json/addEvent";

    Map<String, Object> params = new HashMap<>();
    Map<String, Object> eventDetailsMap = new HashMap<>();
    // This works on a copy, so the caller's map is left untouched.
    eventDetailsMap.putAll(eventDetails);

    params.put("calName", calName);
    Calendar cal = Calendar.getInstance();
    if (eventDetailsMap.containsKey("StartDate")) {
      // An unparseable date makes calDate return null, and setTime then throws
      // NullPointerException.
      cal.setTime(calDate(eventDetailsMap.get("StartDate").toString()));
      params.put("sday", cal.get(Calendar.DAY_OF_MONTH));
      // Calendar.MONTH is zero-based, so March is 2 and is sent as 3.
      params.put("smonth", cal.get(Calendar.MONTH) + 1);
      params.put("syear", cal.get(Calendar.YEAR));
      // HOUR is 0 to 11; adding 12 after noon gives 0 to 23. For 14:30 this sends shour 14 and
      // smin 30.
      int hr = cal.get(Calendar.HOUR) + (cal.get(Calendar.AM_PM) == 1 ? 12 : 0);
      params.put("shour", hr);
      params.put("smin", cal.get(Calendar.MINUTE));
    }

    if (eventDetailsMap.containsKey("EndDate")) {
      cal.setTime(calDate(eventDetailsMap.get("EndDate").toString()));
      params.put("eday", cal.get(Calendar.DAY_OF_MONTH));
      params.put("emonth", cal.get(Calendar.MONTH) + 1);
      params.put("eyear", cal.get(Calendar.YEAR));
      int hr = cal.get(Calendar.HOUR) + (cal.get(Calendar.AM_PM) == 1 ? 12 : 0);
      params.put("ehour", hr);
      params.put("emin", cal.get(Calendar.MINUTE));
    }
    eventDetailsMap.remove("StartDate");
    eventDetailsMap.remove("EndDate");
    // The remaining keys are copied after the computed fields, so a caller key such as sday
    // replaces the computed value.
    params.putAll(eventDetailsMap);

    return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params,connectionLinkName,true);
  }

  public static Date calDate(String date) {
    // A trailing ".0", as in the text of a timestamp with fractions, is dropped so the patterns
    // below match.
    date = date.endsWith(".0") ? date.substring(0, date.lastIndexOf(".0")) : date;
    Date sdate = null;
    SimpleDateFormat formatter = new SimpleDateFormat();
    try {
      // Day-first text with a 19xx or 20xx year is parsed as dd-MM-yyyy. Everything else is tried
      // as yyyy-MM-dd, and failures are logged and return null.
      if (date.matches("(0?[1-9]|[12][0-9]|3[01])-(0?[1-9]|1[012])-((19|20)\\d\\d) (0[0-9]|1[0-9]|2[0-4]):([0-5][0-9]):([0-5][0-9])")) {
        formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
      } else {
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      }
      sdate = formatter.parse(date);
    } catch (Exception e) {
      LOGGER.log(Level.SEVERE, "Unable to parse " + date, e);
    }

    return sdate;
  }

  /**
   * This method is used to get the response after the Zoho Calendar API has been called.

   * @param urlString URL String
   * @param method Any one of HttpMethod.
   * @param params Call Parameters
   * @return Map object having the JSON information returned by Zoho Calendar API
   * @throws Exception - if error occurs
   */
  public Map<String, Object> executeMethod(String urlString, DoHttpRequest.HttpMethod method, Map params, String connectionLinkName,Boolean isOldTask) throws Exception {
    long startmilliseconds = System.currentTimeMillis();
    LOGGER.log(Level.SEVERE, " ZohoCalendar ---- start of apicall--------:: {0}", System.currentTimeMillis());
    try {


      Map<String,String> headers = new HashMap<>();
      urlString = getAuthorization(urlString,headers,connectionLinkName);
      // Service-team headers go on after authorization and replace same-named headers; a null or
      // empty map is skipped.
      if(this.serviceTeamHeaders!=null && !this.serviceTeamHeaders.isEmpty()){
        headers.putAll(this.serviceTeamHeaders);
      }

      DoHttpRequest request = new DoHttpRequest(urlString, method, headers);

      if(DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
        request.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
      } else {
        request.setQueryParameters(params);
      }

      DoHttpResponse response = request.execute();

      JSONObject object = new JSONObject();
      // For old-style calls, a non-200 reply is replaced with a response entry "invalid request".
      // Otherwise the body must be JSON, or JSONObject throws.
      if(response.getStatusCode()==200 || !isOldTask){

      String responseString = (String) response.getBody();
      object = new JSONObject(responseString);
      }else{
        object.put("response","invalid request");
      }

      LOGGER.log(Level.SEVERE, " ZohoCalendar ---- end of apicall--------::{0}---------Time taken:::{1}" + "milliseconds", new Object[]{System.currentTimeMillis(), System.currentTimeMillis() - startmilliseconds});
      return FunctionsUtil.tomap(object.toString());

    } catch (Exception e) {
      LOGGER.log(Level.SEVERE, "ZohoCalender_Exception_Of_Api_Call",e);
      throw e;
    }
  }


  public Map<String, Object> createEvent(String calendar_uid, Map eventData) throws Exception {
    return createEvent(calendar_uid,eventData,null);
  }
  /**
   * This method is used to create an event in the calendar with the given uid.
   *
   * @param calendar_uid uid of the calendar
   * @param eventData Map containing the event details
   * @return Map object having the JSON information returned by Zoho Calendar API
   */
  public Map<String, Object> createEvent(String calendar_uid, Map eventData,String connectionLinkName) throws Exception {

    String urlString = getServiceAPIUrl() + "/api/v1/calendars/" + calendar_uid + "/events";

    // eventData is sent as is, form-encoded, without date splitting.
    return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, eventData, connectionLinkName,false);
  }

}
