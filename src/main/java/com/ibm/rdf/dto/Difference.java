/*
 * Holds one RDF resource for a difference model: its ID, its class URI, whether it is a new
 * instance, and its property values. Plain properties are keyed by name, so a later value replaces
 * an earlier one, while associations with different targets sit side by side.
 */
package com.ibm.rdf.dto;

import java.util.Collection;
import java.util.Hashtable;

public class Difference {
	
	private static final String COPYRIGHT = "(C) Copyright Example Company 2007, 2008.";
	
	private boolean newInstance=false;
	private String rdfID;
	private String classURI;	
	/**
	 * The key is the property name for plain values or "name.target" for associations; Hashtable
	 * rejects a null key, so a plain property needs a non-null name.
	 */
	private Hashtable<String,RDFPropValue> properties;
	
	
	
	public Difference(){
		properties  = new Hashtable<String, RDFPropValue>();
		}
	
	
	public String getRdfID() {
		return rdfID;
	}
	
	public void setRdfID(String rdfID) {
		this.rdfID = rdfID;
	}
	
	
	public String getClassURI() {
		return classURI;
	}


	public void setClassURI(String classURI) {
		this.classURI = classURI;
	}


	

	/**
	 * Builds a new array on each call in the table's iteration order, which need not match
	 * insertion order; an empty table gives a length-zero array.
	 */
	public RDFPropValue[] getProperties() {
		Collection c = properties.values();
		Object obj[] = c.toArray(); 
		RDFPropValue[] props = new RDFPropValue[obj.length];
		for (int i = 0; i < obj.length; i++) {
			props[i] =  (RDFPropValue) obj[i];
		}
		return props;
	 
	 }

	public void setProperties(RDFPropValue[] props) {
		// Clearing first makes this a replace, unlike addProperties; a null argument leaves the
		// table empty.
		properties.clear();
		if (props != null){
			for (int i = 0; i < props.length; i++) {
				// associations are keyed by property and target so several can share one property
				if(props[i].isAssociation()){
					properties.put(props[i].getProperty()+"."+props[i].getValue(), props[i]);}
				else{
					properties.put(props[i].getProperty(), props[i]);}
			}
		}
	}
	
	/**
	 * Merges into the existing table, e.g. associations "cim:X" to "A1" and "A2" stay as keys
	 * "cim:X.A1" and "cim:X.A2", while a second plain "cim:name" overwrites the first.
	 */
	public void addProperties(RDFPropValue[] props) {		
		if (props != null){
			for (int i = 0; i < props.length; i++) {
				if(props[i].isAssociation()){
					properties.put(props[i].getProperty()+"."+props[i].getValue(), props[i]);}
				else{
					properties.put(props[i].getProperty(), props[i]);}
			}
		} 
	}
	public void resetProperties() {
		properties.clear();
	}
	
	public boolean isNewInstance() {
		return newInstance;
	}


	public void setNewInstance(boolean newInstance) {
		this.newInstance = newInstance;
	}
	

}
