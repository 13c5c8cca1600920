/*
 * Carries the outcome of an RDF generation run: a success flag, the file name written, alert
 * messages and any exception, all starting false or null until their setters are called.
 */
package com.ibm.rdf.dto;

import java.util.ArrayList;

public class GenerateRDFStatus {
	
	private static final String COPYRIGHT = "(C) Copyright Example Company 2007, 2008.";
	
	private boolean success=false;
	private String  rdfFileName=null;
	/**
	 * getAlerts returns this list itself, or null if it was never set.
	 */
	private ArrayList<String> alerts=null;
	private RDFGeneratorException exception=null;
	
	
	public ArrayList<String> getAlerts() {
		return alerts;
	}
	public void setAlerts(ArrayList<String> alerts) {
		this.alerts = alerts;
	}
	public RDFGeneratorException getException() {
		return exception;
	}
	public void setException(RDFGeneratorException exception) {
		this.exception = exception;
	}
	public String getRdfFileName() {
		return rdfFileName;
	}
	public void setRdfFileName(String rdfFileName) {
		this.rdfFileName = rdfFileName;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	
	

}
