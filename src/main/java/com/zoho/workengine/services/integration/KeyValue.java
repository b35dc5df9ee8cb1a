package com.zoho.workengine.services.integration;

/**
 * One named value of a request body; the value may be text, a file or a ready-made body part.
 */
public class KeyValue {

	private final String key;
	private final Object value;

	/**
	 * Nothing is checked: key and value are kept as given, null included.
	 */
	public KeyValue(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}
