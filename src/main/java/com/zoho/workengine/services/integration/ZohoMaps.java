/*
 * Wraps an internal maps HTTP service: geoCode turns an address into coordinates, reverseGeoCode
 * turns coordinates into an address and its parts, and distanceBetween geocodes two addresses and
 * measures the great-circle distance between them. Each lookup builds a GET URL from the
 * integration base URL plus "/internal/v1/query", a URL-encoded JSON "params" value and an ISC
 * signature, and it sends any service-team headers the second constructor found. Lookups report
 * problems through a "status" of failure and an "error" entry in the returned string map rather
 * than by throwing. distanceBetween reads that status to decide whether to return -1.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * ZohoMaps Methods are extends from AbstractInternalService
 * geoCode, reverseGeoCode, distanceBetween
 */
public class ZohoMaps extends AbstractInternalService {
	
	
	private static Logger out = Logger.getLogger(ZohoMaps.class.getName());
    private ConnectionInterface connectionMeta;
    private ClientInterface clientInterface;
    private Map<String, String> detailsMap;
    private Map<String, String> serviceTeamHeaders;
    /**
     * Loaded once for the class from the services config under "map"; its name keys the
     * service-team header and URL lookups in the second constructor.
     */
    private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig
        .getService("map");
    private String url = null;
    
    private DatatypeFactory datatypeFactory;
    
    /**
     * getDistance compares against these literal names ignoring case, so callers may pass any
     * casing.
     */
    public static final String KILOMETRE = "KILOMETRE";
    public static final String MILE = "MILE";
    public static final String NAUTICAL = "NAUTICAL";
    
    /**
     * This constructor leaves serviceTeamHeaders null, so requests made through it carry no extra
     * headers.
     */
    public ZohoMaps(Map<String, String> detailsMap) {
       this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.detailsMap = detailsMap;
    }

    public ZohoMaps(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterfaceV2) {
    	this.clientInterface=clientInterface;
    	this.detailsMap = detailsMap;
    	// Header values come from the client's service-team integration details for this service;
    	// a null or empty result means none are added to requests.
    	this.serviceTeamHeaders = this.getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
    	url = this.getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
    	this.datatypeFactory = datatypeFactory;
    }
    
    private String getServiceAPIUrl() {
        // The base URL is read from the connection meta on every call, so a change there takes
        // effect without rebuilding this object.
        return ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationZohoMapsUrl") + "/internal/v1/query";
    }
    
    /**
     * A fresh signature is fetched for each request; any exception it throws is caught by the
     * calling lookup.
     */
    private String getISCSignature() throws Exception {
    	return ClientServiceFactory.getInstance().getConnectionMeta().getISCSignature();
    }
    
//  Returns {"latitude": ..., "longitude": ..., "status" : "success"}
//  or, when not geocoded, {"status" : "failure" , "error" : "message"}
    public Object geoCode(String address) throws IOException {
    	Map<String, String> mapAddress = new HashMap<String, String>();
    	// Only null and "" are rejected here; a whitespace-only address is still sent to the
    	// service.
    	if(address != null && !address.equals("")) {
    		JSONObject paramsJson = new JSONObject();
    		String serviceUrl = getServiceAPIUrl() + "/geocode" ; 
    		try {
	    	    HashMap<Object, Object> params = new HashMap<Object,Object>();
	    	    params.put("q", address);
	    	    paramsJson = DataTypes.maptoJson(params, null, null, null, this.datatypeFactory);
		    	// The params JSON is URL-encoded with the platform default charset, while the
		    	// signature is appended as returned.
		    	String paramString = String.format("?params=%s&iscsignature=%s", URLEncoder.encode(paramsJson.toString()), getISCSignature());
		    	serviceUrl += String.format("%s", paramString);
		    	try {
		    		DoHttpRequest request = new DoHttpRequest(serviceUrl, DoHttpRequest.HttpMethod.GET);
		    		if(serviceTeamHeaders != null && serviceTeamHeaders.size() > 0) {
		    			request.setHeaders(serviceTeamHeaders);
		    		}
		    		DoHttpResponse response = request.execute();
		    		String responseStr = (String) response.getBody();
		    		// The geocode service answers with an array of matches and only the first is
		    		// used; an empty array or a match without "lat"/"lon" throws into the catch
		    		// below, giving "unable to geocode".
		    		JSONObject responseObj = new JSONArray(responseStr).getJSONObject(0);
		    		mapAddress.put("latitude", responseObj.getString("lat"));
		    		mapAddress.put("longitude", responseObj.getString("lon"));
		    		mapAddress.put("status", "success");
		    	} catch (Exception e) {
					mapAddress.put("status", "failure");
					mapAddress.put("error", "unable to geocode");
		    	}
    		} catch (Exception e1) {
    			// Reached when building the params or getting the signature fails; the map is then
    			// returned empty, with no "status" key.
    			e1.printStackTrace();
    		}
    		return mapAddress;
    	} else {
    		mapAddress.put("status", "failure");
    		mapAddress.put("error", "Address field cannot be blank!");
    		return mapAddress;
    	}
    }
    
//  Returns {"address": ..., plus the address parts (country, state, city, postcode, ...), "status" : "success"}
//  or, when not reverse geocoded, {"status" : "failure" , "error" : "message"}
    public Object reverseGeoCode(BigDecimal latitude, BigDecimal longitude) throws IOException {
    	Map<String, String> mapAddress = new HashMap<String, String>();
		try {
    		JSONObject paramsJson = new JSONObject();
    		HashMap<Object, Object> params = new HashMap<Object,Object>();
    	    params.put("lat", latitude);
    	    params.put("lon", longitude);
    	    paramsJson = DataTypes.maptoJson(params, null, null, null, this.datatypeFactory);
    		String paramString = String.format("?params=%s&iscsignature=%s", URLEncoder.encode(paramsJson.toString()), getISCSignature());
    		String serviceUrl = getServiceAPIUrl() + "/rgeocode";
	    	serviceUrl += String.format("%s", paramString);
	    	try {
	    		DoHttpRequest request = new DoHttpRequest(serviceUrl, DoHttpRequest.HttpMethod.GET);
	    		if(serviceTeamHeaders != null && serviceTeamHeaders.size() > 0) {
	    			request.setHeaders(serviceTeamHeaders);
	    		}
	    		DoHttpResponse response = request.execute();
	    		String responseStr = (String) response.getBody();
	    		// Unlike geocode, this endpoint answers with a single object, and an "error" key
	    		// in it marks a failed lookup.
	    		JSONObject responseObj = new JSONObject(responseStr);
	    		 //if no error in response
	    		if(!responseObj.has("error")){
		    		mapAddress.put("address", responseObj.getString("display_name"));
		    		
		    		//Address JSONObject has various Address parts like country,city,state,etc.,
		    		JSONObject Address = responseObj.getJSONObject("address");
		    		// Every address part is copied as a string entry. "status" is written after
		    		// the loop, so a part with that key cannot override the outcome.
		    		Iterator<String> addressIterator = Address.keys();
		    		
		    		while (addressIterator.hasNext()) {
		    			 String key = (String)addressIterator.next();
		    			 mapAddress.put(key, Address.getString(key));
		    	    }
		    		
		    		mapAddress.put("status", "success");
	    		}else{
	    			//returns error if response has error
					mapAddress.put("status", "failure");
					mapAddress.put("error", responseObj.getString("error"));
	    		}
	    		
	    	}catch (NumberFormatException e) {
	    		// Parse errors from the numeric conversions get a fixed message, while other
	    		// failures pass the exception message through as "error".
	    		mapAddress.put("status", "failure");
	    		mapAddress.put("error", "Latitude and Longitude should be a number");
    		}catch (Exception e) {
    			mapAddress.put("status", "failure");
    			mapAddress.put("error", e.getMessage());
	    	}
    	}catch (Exception e) {
			// Catches failures while building the params or fetching the signature, before any
			// request is made.
			mapAddress.put("status", "failure");
			mapAddress.put("error", e.getMessage());
    	}
    	return mapAddress;
    }
    
    
//  Returns the distance between the two addresses in the given unit,
//  or -1 when an address cannot be geocoded
    public Object distanceBetween(String sourceAddress, String destinationAddress, String unit) {
    	// Coordinates start at zero and stay there for an address that is not geocoded below.
    	double sourceLatitude = 0, sourceLongitude = 0, destLatitude = 0, destLongitude = 0;
    	try {
    		// isAddressField returns false for every input, so both addresses are always geocoded
    		// here.
    		if(!isAddressField(sourceAddress)) {
    			@SuppressWarnings("unchecked")
    			Map<String, String> srcAddr = (Map<String, String>) geoCode(sourceAddress);
    			// If geoCode returned a map without "status", this call throws, and the catch
    			// below turns that into -1.
    			if(srcAddr.get("status").equals("failure")){
    				return -1;
    			}
    			sourceLatitude = Double.parseDouble(srcAddr.get("latitude"));
    			sourceLongitude = Double.parseDouble(srcAddr.get("longitude"));
    		}
    		if(!isAddressField(destinationAddress)) {
    			@SuppressWarnings("unchecked")
    			Map<String, String> srcAddr = (Map<String, String>) geoCode(destinationAddress);
    			if(srcAddr.get("status").equals("failure")){
    				return -1;
    			}
    			destLatitude = Double.parseDouble(srcAddr.get("latitude"));
    			destLongitude = Double.parseDouble(srcAddr.get("longitude"));
    		}
    		// The return type is Object, so a distance comes back as a boxed Double while the -1
    		// results box to Integer.
    		return getDistance(sourceLatitude, sourceLongitude, unit, destLatitude, destLongitude);
    	} catch (Exception e) {
    		return -1;
    	}
    }
    
    /**
     * Uses the spherical law of cosines. The first pair is the source point, and unit sits between
     * the two pairs.
     */
    private static double getDistance(double srcLatitude, double srclongitude, String unit, double latitude, double longitude)
    {
    	
        // Identical points return 0 at once, without going through the trigonometry.
        if ((srcLatitude == latitude) && (srclongitude == longitude))
        {
            return 0;
        }
        else
        {
            // theta is the longitude difference in degrees; every angle is converted with degToRad
            // before sin and cos.
            double theta = srclongitude - longitude;
            double dist = Math.sin(degToRad(srcLatitude)) * Math.sin(degToRad(latitude)) + Math.cos(degToRad(srcLatitude)) * Math.cos(degToRad(latitude)) * Math.cos(degToRad(theta));
            dist = Math.acos(dist);
            
            // Converts the central angle to degrees. One degree of arc is 60 nautical miles, and
            // 1.1515 turns that into statute miles. Example: 1 degree gives 69.09 miles, which
            // becomes about 111.19 kilometres or about 60.0 nautical miles below.
            dist = radToDeg(dist);
            // distance in miles
            dist = dist * 60.0 * 1.1515;
    
            // KILOMETRE and NAUTICAL are matched ignoring case (the task's allowed values are),
            // and any other unit, MILE included, leaves the value in miles. A null unit throws
            // here, and distanceBetween then returns -1.
            if (unit.equalsIgnoreCase("KILOMETRE"))
            {
               dist *= 1.609344;
            }
            else if (unit.equalsIgnoreCase("NAUTICAL"))
            {
               dist *= 0.8684;
            }
            return dist;
        }
    }
    
    /**
     * For example, 180 degrees becomes π radians, and radToDeg maps π back to 180.
     */
    private static double degToRad(double deg) {
     return (deg * Math.PI / 180.0);
    }
    
    private static double radToDeg(double rad) {
     return (rad * 180.0 / Math.PI);
    }
    
    private boolean isAddressField(String sourceAddress) {
    	return false;
    }

}
