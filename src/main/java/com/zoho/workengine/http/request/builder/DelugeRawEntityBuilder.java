package com.zoho.workengine.http.request.builder;

import com.zoho.deluge.execute.ExecutionReferencer;
import com.zoho.workengine.http.exception.DelugeHttpException;
import com.zoho.workengine.http.request.DelugeHttpEntity;
import com.zoho.workengine.http.request.DelugeRawEntity;

import java.util.logging.Logger;

/**
 * This class is use to create Raw entity
 */
public class DelugeRawEntityBuilder implements DelugeHttpEntityBuilder {
	private static final Logger LOGGER = Logger.getLogger(DelugeRawEntityBuilder.class.getName());
	/**
	 * Holds raw data
	 */
	public String body = null;
	/**
	 * Holds {@link ExecutionReferencer} object
	 */
	public ExecutionReferencer referencer = null;
	/**
	 * Creates a private constructor
	 * @param referencer {@link ExecutionReferencer}
	 */
	private DelugeRawEntityBuilder(ExecutionReferencer referencer) {
		this.referencer = referencer;
	}
	/**
	 * 
	 * @param referencer {@link ExecutionReferencer}
	 * @return {@link DelugeRawEntityBuilder}
	 */
	public static DelugeRawEntityBuilder create(ExecutionReferencer referencer) {
		return new DelugeRawEntityBuilder(referencer);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	 public void addMultipleParts(Object body) throws DelugeHttpException {
		// The whole argument must be a String, which becomes the raw body; an earlier body is
		// replaced.
		fillRawBody(body);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addPart(String partName, Object body) throws DelugeHttpException {
		// The part name is ignored, so each call replaces the body rather than adding a part.
		fillRawBody(body);
	}
	/**
	 * Checks weather the body is String or not
	 * @param body Object
	 * @throws DelugeHttpException If body is not a String
	 */
	public void fillRawBody(Object body) throws DelugeHttpException {
		if(body instanceof String) {
			this.body = (String) body;
		} else {
			// Null is not a String, so a null body is rejected here as well.
			throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.ENTITY_BODY_MISMATCHES, new String[] {"STRING"});
		}
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public DelugeHttpEntity buildEntity() {
		// If no part was added, the body passed on is still null.
		return new DelugeRawEntity(body);
	}
}
