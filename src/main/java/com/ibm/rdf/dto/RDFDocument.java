/*
 * Collects the three groups of a difference model, which are preconditions, forward differences
 * and reverse differences. Each group is a table of Difference keyed by RDF ID, and the document
 * also holds the name of its output file. A new document starts with empty tables and a
 * timestamped file name. The add methods insert one entry each, and the AsArray methods hand each
 * group to the XML generator as an array.
 */
package com.ibm.rdf.dto;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;

public class RDFDocument {	
	
	
	private static final String COPYRIGHT = "(C) Copyright Example Company 2007, 2008.";
	
	private String 				rdfFileName;
	private Hashtable<String,Difference> preConditions;
	private Hashtable<String,Difference> forwardDifferences;
	private Hashtable<String,Difference> reverseDifferences;
	
	
	public RDFDocument(){
		preConditions=new Hashtable<String, Difference>();
		forwardDifferences=new Hashtable<String, Difference>();
		reverseDifferences=new Hashtable<String, Difference>();
		// The name is day, month, four-digit year, then hours, minutes, seconds and milliseconds,
		// plus ".rdf"; two documents built in the same millisecond share a name unless
		// setRdfFileName changes it.
		SimpleDateFormat sdf= new SimpleDateFormat("ddMMyyyy_HHmmss_SSS");
		Calendar cal=Calendar.getInstance();		
		rdfFileName=sdf.format(cal.getTime()) + ".rdf";
	}
	
	/**
	 * @return forwardDifferences
	 */
	public Hashtable<String, Difference> getForwardDifferences() {
		return forwardDifferences;
	}
	/**
	 * Set key as the RDFID
	 * @param forwardDifferences key, value pair
	 */
	public void setForwardDifferences(Hashtable<String, Difference> forwardDifferences) {
		// The setters store the caller's table itself, so later changes the caller makes to it
		// show up here.
		this.forwardDifferences = forwardDifferences;
	}
	/**
	 * @return preConditions
	 */
	public Hashtable<String, Difference> getPreConditions() {
		return preConditions;
	}
	/**
	 * Set key as the RDFID
	 * @param preConditions key, value pair
	 */
	public void setPreConditions(Hashtable<String, Difference> preConditions) {
		this.preConditions = preConditions;
	}
	/**
	 * @return reverseDifferences
	 */
	public Hashtable<String, Difference> getReverseDifferences() {
		return reverseDifferences;
	}
	/**
	 * Set key as the RDFID
	 * @param reverseDifferences key, value pair
	 */
	public void setReverseDifferences(
			Hashtable<String, Difference> reverseDifferences) {
		this.reverseDifferences = reverseDifferences;
	}
	
	public void addPreConditions(Difference d) {
		// Keyed by getRdfID, so a second Difference with the same ID replaces the first in that
		// group; a null ID makes Hashtable throw NullPointerException, and the same holds for the
		// other two add methods.
		this.preConditions.put(d.getRdfID(),d);
	}

	public void addForwardDifferences(Difference d) {
		this.forwardDifferences.put(d.getRdfID(),d);
	}
	public void addReverseDifferences(Difference d) {
		this.reverseDifferences.put(d.getRdfID(),d);
	}

	
	public Difference[] getPreConditionsAsArray(){
		return getDifferenceAsArray(preConditions);
	}

	public Difference[] getForwardDifferenceAsArray(){
		return getDifferenceAsArray(forwardDifferences);
		
	}
	
	public Difference[] getReverseDifferencesAsArray(){
		return getDifferenceAsArray(reverseDifferences);
		
	}

	/**
	 * Copies the values into a typed array in the table's iteration order, which need not match
	 * insertion order; an empty table gives length zero, never null.
	 */
	private Difference[] getDifferenceAsArray(
			Hashtable<String, Difference> difference) {
		Object obj[] = difference.values().toArray();
		Difference[] diffArray = new Difference[obj.length];
		for (int i = 0; i < obj.length; i++) {
				diffArray[i] =  (Difference) obj[i];
		 }
		return diffArray;
		
	}


	public String getRdfFileName() {
		return rdfFileName;
	}


	public void setRdfFileName(String rdfFileName) {
		this.rdfFileName = rdfFileName;
	}	
}
