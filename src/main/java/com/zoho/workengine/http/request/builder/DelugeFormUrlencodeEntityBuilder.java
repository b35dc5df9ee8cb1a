/*
 * Builds a form-urlencoded body either from key/value pairs or from one raw string. Map input and
 * named parts become KeyValue entries whose keys and values are cast to strings and kept in a
 * list. A String input is kept verbatim as raw text. Taking a Map clears the raw text, and taking
 * a String drops the collected pairs. buildEntity prefers the list when it exists, so pairs win
 * over raw text.
 */
package com.zoho.workengine.http.request.builder;

import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.execute.ExecutionReferencer;
import com.zoho.workengine.http.exception.DelugeHttpException;
import com.zoho.workengine.http.exception.DelugeHttpException.DelugeHttpExceptionMessages;
import com.zoho.workengine.http.request.DelugeFormUrlencodeEntity;
import com.zoho.workengine.http.request.DelugeHttpEntity;
import com.zoho.workengine.services.integration.KeyValue;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DelugeFormUrlencodeEntityBuilder implements DelugeHttpEntityBuilder{
	
	private static final Logger LOGGER = Logger.getLogger(DelugeMultipartEntityBuilder.class.getName());
	
	/**
	 * Created lazily by the first addPart call, and null while no pairs exist. Later calls append
	 * to it, so pairs from repeated calls accumulate.
	 */
	public List<Object> body = null;
	public String rawBody = null;
	public ExecutionReferencer referencer = null;
	
	
	private DelugeFormUrlencodeEntityBuilder(ExecutionReferencer referencer) {
		this.referencer = referencer;
	}

	public static DelugeFormUrlencodeEntityBuilder create(ExecutionReferencer referencer) {
		return new DelugeFormUrlencodeEntityBuilder(referencer);
	}
	

	@Override
	public void addMultipleParts(Object body) throws DelugeHttpException {
		fillUrlFormencodedBody(body);
	}

	@Override
	public void addPart(String partName,Object body) throws DelugeHttpException {
		if(this.body == null) {
			this.body = new TSArrayList();
		}
			try{
				// The value is cast with the script date format, both time zones and the datatype
				// factory from the referencer. Any failure, including a failed cast, is logged and
				// reported as IMPROPER_BODY_CONTENT.
				String value =  (String)DataTypes.typeCast(body,DataTypes.DelugeType.STRING,referencer.getSymbolTable().getDateFormat(),referencer.getExternal().getTimeZone(),referencer.getSymbolTable().getTimeZone(),true,referencer.getDatatypeFactory());
				KeyValue keyValue = new KeyValue(partName,value);
				this.body.add(keyValue);
		    }catch(Exception e){
		    	LOGGER.log(Level.SEVERE,e.getMessage());
			    throw new DelugeHttpException(DelugeHttpExceptionMessages.IMPROPER_BODY_CONTENT);
		    } 
	}
	
	public void fillUrlFormencodedBody(Object body) throws DelugeHttpException {
		try {
			// A Map discards any raw string and feeds each entry to addPart. Its keys are cast to
			// string the same way as values, and pairs collected earlier are kept.
			if(body instanceof Map) {
				rawBody = null;
				Set<Map.Entry<Object,Object>> mapentries = ((Map)body).entrySet();
				for(Map.Entry<Object,Object> entry : mapentries)
				{
					String key =  (String)DataTypes.typeCast(entry.getKey(),DataTypes.DelugeType.STRING,referencer.getSymbolTable().getDateFormat(),referencer.getExternal().getTimeZone(),referencer.getSymbolTable().getTimeZone(),true,referencer.getDatatypeFactory());
					addPart(key, entry.getValue());
				}
				return;
			}else if(body instanceof String) {
				this.body = null;
				rawBody = (String)body;
				return;
			}
		}catch (Exception e) {
			LOGGER.log(Level.SEVERE,e.getMessage(),e);
			throw new DelugeHttpException(DelugeHttpExceptionMessages.IMPROPER_BODY_CONTENT);
		}
		// Reached only for input that is neither a Map nor a String, including null.
		throw new DelugeHttpException(DelugeHttpExceptionMessages.ENTITY_BODY_MISMATCHES, new String[] {"MAP"});
	}

	@Override
	public DelugeHttpEntity buildEntity() {
		return new DelugeFormUrlencodeEntity((this.body != null)? this.body : rawBody);
	}

}
