/*
 * Collects multipart form parts as a list of File objects and string-part maps, then wraps that
 * list in a multipart entity that also receives the referencer. Whole-body input may be a list, a
 * map or a file, and named parts accept a file or a map. Lists and strings are cast to text and
 * stored as files, and maps become string parts carrying content, field name and content type.
 * Files are added as given, with field name content when none is set. Parts keep their insertion
 * order across calls.
 */
package com.zoho.workengine.http.request.builder;

import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.execute.ExecutionReferencer;
import com.zoho.deluge.file.File;
import com.zoho.workengine.http.exception.DelugeHttpException;
import com.zoho.workengine.http.exception.DelugeHttpException.DelugeHttpExceptionMessages;
import com.zoho.workengine.http.request.DelugeHttpEntity;
import com.zoho.workengine.http.request.DelugeMultipartEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;

public class DelugeMultipartEntityBuilder implements DelugeHttpEntityBuilder {
	
	private static final Logger LOGGER = Logger.getLogger(DelugeMultipartEntityBuilder.class.getName());
	
	/**
	 * Ordered parts: File instances, and TSHashMap string parts with content, paramName and
	 * contentType keys.
	 */
	public List<Object> body = new ArrayList<Object>();
	public ExecutionReferencer referencer = null;
	
	private DelugeMultipartEntityBuilder(ExecutionReferencer referencer) {
		this.referencer = referencer;
	}
	
	public static DelugeMultipartEntityBuilder create(ExecutionReferencer referencer) {
		return new DelugeMultipartEntityBuilder(referencer);
	}
	
	@Override
	public void addMultipleParts(Object multiParts) throws DelugeHttpException {
		// Null input adds nothing instead of failing the type check below.
		if(multiParts != null) {
			fillMultipartFormBody(multiParts);
		}
		
	}

	@Override
	public void addPart(String partName, Object bodyPart) throws DelugeHttpException {
		// A file part takes the given part name as its field name, overriding any name it already
		// had.
		if(bodyPart instanceof File) {
			((File) bodyPart).setMultiPartFieldName(partName);
			addFilePart(((File) bodyPart));
		}else if(bodyPart instanceof Map) {
			try {
				// The part name is used only when the map has no paramName key.
				addStringPart((Map) bodyPart, partName);
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE,"-----typecasing exception---",e);
				throw new DelugeHttpException(DelugeHttpExceptionMessages.IMPROPER_BODY_CONTENT);
			}
		}else {
			throw new DelugeHttpException(DelugeHttpExceptionMessages.ENTITY_BODY_PART_MISMATCHES, new String[] {"MAP,FILE",partName});
		}
		
	}
	
	public void fillMultipartFormBody(Object multiParts) throws DelugeHttpException {
		// Each list element is handled on its own. Lists and strings become text file parts and
		// maps become string parts, while elements of other types add nothing.
		if(multiParts instanceof List) {
			List list = (List)multiParts;
			for(Object listObj : list) {
				addMultiPart(listObj);
			}
		}else if(multiParts instanceof Map ||  multiParts instanceof File) {
			addMultiPart(multiParts);
		}else {
			throw new DelugeHttpException(DelugeHttpExceptionMessages.ENTITY_BODY_MISMATCHES, new String[] {"MAP,FILE,LIST"});
		}
	}
	
	public void addMultiPart(Object part) throws DelugeHttpException {
		try {
			if(part instanceof List || part instanceof String) {
				addFilePart(part);
			}else if(part instanceof Map) {
				addStringPart(((Map) part));
			}else if(part instanceof File) {
				addFilePart(((File) part));
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,"-----typecasing exception---",e);
			throw new DelugeHttpException(DelugeHttpExceptionMessages.IMPROPER_BODY_CONTENT);
		}
	}
	
	private void addFilePart(Object part) throws Exception {
		// The list or string is cast to string and stored as a File named file with field name
		// content.
		String content =  (String)DataTypes.typeCast(part,DataTypes.DelugeType.STRING,referencer.getSymbolTable().getDateFormat(),referencer.getExternal().getTimeZone(),referencer.getSymbolTable().getTimeZone(),true,referencer.getDatatypeFactory());
		File file = new File("file", content);
		file.setMultiPartFieldName("content");
		body.add(file);
	}
	
	private void addFilePart(File part) {
		File file = ((File)part);
		// An existing field name, such as one set by addPart, is kept.
		if(file.getMultiPartFieldName() == null) {
			file.setMultiPartFieldName("content");
		}
		body.add(file);
	}
	
	private void addStringPart(Map part) throws Exception {
		addStringPart(part, "content");
	}
	
	private void addStringPart(Map part, String defaultFieldName) throws Exception {
		HashMap<String, Object> map = (HashMap)DataTypes.typeCast(part,DataTypes.DelugeType.MAP,referencer.getSymbolTable().getDateFormat(),referencer.getExternal().getTimeZone(),referencer.getSymbolTable().getTimeZone(),true,referencer.getDatatypeFactory());
		Object content = map.get("content");
		// Missing keys fall back to the given default field name, text/plain and UTF-8.
		String fieldName = map.containsKey("paramName")? (String) map.get("paramName") : defaultFieldName;
		String contType = map.containsKey("contentType")? (String) map.get("contentType") : ContentType.TEXT_PLAIN.getMimeType();
		String encodingType = map.containsKey("encodingType")? (String) map.get("encodingType") : Consts.UTF_8.name();
		// A map without a content value, or with null content, adds no part at all.
		if(content == null) {
			return ;
		}
		String stringContent = (String)DataTypes.typeCast(content,DataTypes.DelugeType.STRING,referencer.getSymbolTable().getDateFormat(),referencer.getExternal().getTimeZone(),referencer.getSymbolTable().getTimeZone(),true,referencer.getDatatypeFactory());

		// For {content: "hi"} with no other keys, the part gets content hi, field name content and
		// type text/plain with charset UTF-8. An unknown encoding name makes ContentType.create
		// throw, which the callers turn into IMPROPER_BODY_CONTENT.
		ContentType contentType = ContentType.create(contType, encodingType);
		TSHashMap stringPart = new TSHashMap();
		stringPart.put("content", stringContent);
		stringPart.put("paramName", fieldName);
		stringPart.put("contentType", contentType);
		body.add(stringPart);
	}
	
	
	@Override
	public DelugeHttpEntity buildEntity() {
		DelugeHttpEntity entity = new DelugeMultipartEntity(this.body);
		entity.setExecutionReferencer(referencer);
		return entity;
	}

}
