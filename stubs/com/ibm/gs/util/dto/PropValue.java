package com.ibm.gs.util.dto;

/**
 * Stand-in for the query service's property value: one property of a model instance.
 */
public class PropValue {

	private String propertyURI;
	private String value;

	public PropValue(String propertyURI, String value) {
		this.propertyURI = propertyURI;
		this.value = value;
	}

	public String getPropertyURI() {
		return propertyURI;
	}

	public String getValue() {
		return value;
	}
}
