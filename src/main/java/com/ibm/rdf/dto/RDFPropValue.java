package com.ibm.rdf.dto;

/**
 * One property of a Difference: a plain value, or, as an association, the RDF ID of the resource it
 * points to.
 */
public class RDFPropValue {
	
	private static final String COPYRIGHT = "(C) Copyright Example Company 2007, 2008.";
	
	private String property;
	private String value;
	/**
	 * Defaults to false, so a property whose association flag is never set is written as a plain
	 * value.
	 */
	private boolean association=false;
	
	
	public String getProperty() {
		return property;
	}
	
	public void setProperty(String property) {
		this.property = property;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public boolean isAssociation() {
		return association;
	}
	
	public void setAssociation(boolean association) {
		this.association = association;
	}

}
