/*
 * Holds a single File as the whole request body and wraps it in a binary entity on build. Both
 * part methods go through the same type check, so a part name is ignored and each accepted call
 * replaces the file stored before it.
 */
package com.zoho.workengine.http.request.builder;

import com.zoho.deluge.execute.ExecutionReferencer;
import com.zoho.deluge.file.File;
import com.zoho.workengine.http.exception.DelugeHttpException;
import com.zoho.workengine.http.exception.DelugeHttpException.DelugeHttpExceptionMessages;
import com.zoho.workengine.http.request.DelugeBinaryEntity;
import com.zoho.workengine.http.request.DelugeHttpEntity;

import java.util.logging.Logger;

public class DelugeBinaryEntityBuilder implements DelugeHttpEntityBuilder{
	private static final Logger LOGGER = Logger.getLogger(DelugeBinaryEntityBuilder.class.getName());
	
	/**
	 * Stays null until a File is accepted, and buildEntity passes whatever is here, null included.
	 */
	public File body = null;
	public ExecutionReferencer referencer = null;
	
	
	
	private DelugeBinaryEntityBuilder(ExecutionReferencer referencer) {
		this.referencer = referencer;
	}

	public static DelugeBinaryEntityBuilder create(ExecutionReferencer referencer) {
		return new DelugeBinaryEntityBuilder(referencer);
	}
	

	@Override
	public void addMultipleParts(Object body) throws DelugeHttpException {
		fillBinaryBody(body);
	}

	@Override
	public void addPart(String partName,Object body) throws DelugeHttpException {
		fillBinaryBody(body);
	}
	
	/**
	 * Accepts only File values. Anything else, including null because instanceof is false for
	 * null, raises ENTITY_BODY_MISMATCHES naming FILE as the expected type.
	 */
	public void fillBinaryBody(Object body) throws DelugeHttpException {
			if(body instanceof File) {
				this.body = (File)body ;
			}else {
				throw new DelugeHttpException(DelugeHttpExceptionMessages.ENTITY_BODY_MISMATCHES, new String[] {"FILE"});
			}
		}

	@Override
	public DelugeHttpEntity buildEntity() {
		return new DelugeBinaryEntity(this.body);
	}

}
