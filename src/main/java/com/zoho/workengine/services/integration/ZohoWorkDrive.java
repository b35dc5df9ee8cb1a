/*
 * Wraps a file-storage REST API to upload a file, create a folder and create a team folder. Each
 * public method builds a URL from the base and a payload, then calls getAPIResponse. The
 * single-file overload puts the file into a map and hands off to the core overload. The core sets
 * headers, adds auth headers for the named connection, merges service-team headers, attaches a
 * form, multipart or JSON body, executes the request and parses the response text into a map.
 * Failures other than IntegrationException are logged and replaced by a generic
 * IntegrationException.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZohoWorkDrive extends AbstractInternalService{
	public static final Logger LOGGER = Logger.getLogger(ZohoWorkDrive.class.getName());
	private ConnectionInterface connectionMeta;
	private ClientInterface clientInterface;
	/**
	 * Supplies the domain check and auth headers used by setOAuthHeader; only the four-argument
	 * constructor assigns it, as it does serviceTeamHeaders and datatypeFactory.
	 */
	private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
	private Map<String,String> detailsMap;
	private String url;
	private Map<String, String> serviceTeamHeaders;
	/**
	 * Resolved once when the class loads; its name keys the service-team header and URL lookups.
	 */
	public static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("WorkDrive");
	private DatatypeFactory datatypeFactory;

	public ZohoWorkDrive(Map<String,String> detailsMap) {
		this.detailsMap=detailsMap;
		connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
	}


	public ZohoWorkDrive(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface){
		this.detailsMap=detailsMap;
		this.clientInterface=clientInterface;
		this.connectionInterface=connectionInterface;
		connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		serviceTeamHeaders=getServiceTeamParams(serviceDetails.getName(),this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		url = getServiceTeamUrl(serviceDetails.getName(),clientInterface.getServiceTeamIntegrationDetails());
		this.datatypeFactory=datatypeFactory;
	}

	/**
	 * /api/v1 is appended only on the configured fallback; a service-team URL set by the
	 * constructor is used as given.
	 */
	private String getServiceAPIUrl() {
	    if (url == null) {
			url = connectionMeta.getIntegrationUrl("integrationWorkDriveUrl") + "/api/v1";
		}
	    return url;
	}

	/**
	 * Checks the URL against the connection's allowed domains before fetching credentials, so an
	 * invalid domain fails with code 101 without any auth lookup. The IntegrationException catch
	 * rethrows that 101 unchanged, where the generic catch would turn it into 102. Any other
	 * failure is logged and reported as 102 with the link name; this includes a missing headerMap
	 * entry, which makes putAll throw.
	 */
	public void setOAuthHeader(String urlString, Map<String, String> headers, String connectionLinkName) throws Exception {
		try {
			if(!this.connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
				throw new IntegrationException(101, connectionLinkName);
			}
			Map<String, Object> authMap = this.connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, false,false);
			headers.putAll((Map<String, String>) authMap.get("headerMap"));
		} catch(IntegrationException ex) {
			throw ex;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE," ZohoWorkDrive_Exception_While_Connecting",e);
			throw new IntegrationException(102, connectionLinkName);
		}
	}
	
	/**
	 * Each text field becomes a multipart part keyed by field name, holding its value and a UTF-8
	 * encoding. For fileName a.txt, flag true and parent p1, filename maps to content a.txt with
	 * encodingType UTF-8. The file goes to the single-file overload, which names its part content.
	 */
	public Object uploadFile(com.zoho.deluge.file.File file,String parent_id,String fileName,Boolean override_name_exist,String connectionLinkName) throws Exception 
    {
        Map<String, Map<String,Object>> stringPartMap= new HashMap<String, Map<String,Object>>();
        Object responseString = null;
        Map<Object,Object> reqParams =new HashMap<Object,Object>();
        reqParams.put("filename", fileName);
        // The override flag is sent as a string field. override_name_exist must not be
        // null, or toString throws before any request is made.
        reqParams.put("override-name-exist", override_name_exist.toString());
        reqParams.put("parent_id",parent_id);
        Iterator<Object> keyItr = reqParams.keySet().iterator();
        while(keyItr.hasNext()) {
			Object fieldName = keyItr.next();
			Map<String, Object> stringPartDetails = new HashMap<String, Object>();
			stringPartDetails.put("content", reqParams.get(fieldName));
			stringPartDetails.put("encodingType", "UTF-8");
			stringPartMap.put((String) fieldName, stringPartDetails);
        }
        String urlString = getServiceAPIUrl() + "/upload";
        
        responseString = getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, null, file, stringPartMap,null,connectionLinkName);
        return responseString;
    }
	
/**
 * The cast (File)null selects the single-file overload, which yields an empty, non-null file map.
 * The multipart body set from it is then replaced by this JSON body of data holding type files and
 * attributes name and parent_id.
 */
public Object createFolder(String folder_name,String parent_id,String connectionLinkName) throws Exception 
	{
		
	    Object responseString = null;
	    String urlString = getServiceAPIUrl() + "/files";
	    
	    Map<String,String> attributes = new HashMap<String,String>();
	    attributes.put("name", folder_name);
	    attributes.put("parent_id", parent_id);
	    
	    Map<String,Object> data = new HashMap<String,Object>();
	    data.put("attributes", attributes);
	    data.put("type", "files");
	    
	    HashMap<String, Object> rootMap = new HashMap<String, Object>();
	    rootMap.put("data", data);
	    
	    responseString = getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, (Map)null, (File)null,null,rootMap,connectionLinkName);
	    return responseString;
	}

/**
 * Same request shape as createFolder with type workspaces; attributes is Object-valued, so
 * is_public_within_team stays a Boolean in the JSON.
 */
public Object createTeamFolder(String folder_name,String parent_id,String description,Boolean is_public_within_team,String connectionLinkName) throws Exception 
{
	
    Object responseString = null;
    String urlString = getServiceAPIUrl() + "/workspaces";
    
    Map<String,Object> attributes = new HashMap<String,Object>();
    attributes.put("name", folder_name);
    attributes.put("parent_id",parent_id);
    attributes.put("is_public_within_team",is_public_within_team);
    attributes.put("description",description);
    
    Map<String,Object> data = new HashMap<String,Object>();
    data.put("attributes", attributes);
    data.put("type", "workspaces");
    
    HashMap<String, Object> rootMap = new HashMap<String, Object>();
    rootMap.put("data", data);
    
    responseString = getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, (Map)null, (File)null,null,rootMap,connectionLinkName);
    return responseString;
}
	
	/**
	 * A null file gives an empty map rather than null, so the core always takes the multipart
	 * branch.
	 */
	private Object getAPIResponse(String urlString, DoHttpRequest.HttpMethod method, Map params, File file, Map<String,Map<String,Object>> stringPartMap, Map reqBody,String connectionLinkName) throws Exception {
		Map<String,File> fileStreamMap= new HashMap<String,File>();
    	if(file!=null) {
    		fileStreamMap.put("content",file);
    	}
		return getAPIResponse(urlString, method, params, fileStreamMap, stringPartMap, reqBody, connectionLinkName);
	}
	
	private Object getAPIResponse(String urlString, DoHttpRequest.HttpMethod method, Map<Object,Object> params, Map<String,File> fileStreamMap, Map<String,Map<String,Object>> stringPartMap, Map reqBody,String connectionLinkName) throws Exception {
		
		long startmilliseconds= System.currentTimeMillis();
		if(params==null) {
			params=new HashMap<Object,Object>();
		}

        LOGGER.log(Level.SEVERE," ZohoWorkDrive ------ start of apicall--------::"+System.currentTimeMillis());
        try {
            
            Map<String, String> headerMap = new HashMap<>();
            // Set first, so a same-named auth or service-team header replaces it.
            headerMap.put("Accept", "*/*");
            setOAuthHeader(urlString, headerMap, connectionLinkName);
            // Merged after the auth headers, so a service-team header with the same name replaces
            // the auth value.
            headerMap.putAll(serviceTeamHeaders);
            DoHttpRequest request = new DoHttpRequest(urlString, method, headerMap);

			if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
                // Callers here all pass null params, so this sets an empty body or query string
                // that the bodies below replace.
                request.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            }
            else {
                request.setQueryParameters(params);
            }
			// Later bodies replace earlier ones: a JSON body takes precedence over multipart
			if (stringPartMap != null || fileStreamMap != null) {
				request.setRequestBody(BuiltInUtil.buildMultiPartMap(stringPartMap, fileStreamMap), DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
			}
            if(reqBody != null) {
                // reqBody is cast to HashMap; each caller here builds its root map as one.
                request.setRequestBody(DataTypes.mapToString((HashMap)reqBody, null, null, null, datatypeFactory), "application/json");
            }
			DoHttpResponse httpResp = request.execute();
			LOGGER.log(Level.SEVERE," ZohoWorkDrive ------ end of apicall--------::"+System.currentTimeMillis()+"---------Time taken:::"+(System.currentTimeMillis()-startmilliseconds)+"milliseconds");
			// The response text is parsed into a map, which the public methods return.
			return FunctionsUtil.tomap((String)httpResp.getBody());
        } catch(IntegrationException e) {
            LOGGER.log(Level.SEVERE," ZohoWorkDrive ------ exception of apicall--------::"+e.getMessage(),e);
			throw e;
		} catch (Exception e) {
            LOGGER.log(Level.SEVERE," ZohoWorkDrive_Exception_Of_Api_Call", e);
            throw new IntegrationException();
        }
    }
	
}
