/*
 * Exception carrying an error code plus its own message and localized message; the generator
 * builds it from a caught exception's type name and messages.
 */
package com.ibm.rdf.dto;

public class RDFGeneratorException extends Exception{
	
	private static final String COPYRIGHT = "(C) Copyright Example Company 2007, 2008.";
	
	private String errorCode;
	private String message;
	private String localizedMessage;
	
	public RDFGeneratorException(String errorCode, String message, String localizedMessage){
		this.errorCode=errorCode;
		this.message=message;
		this.localizedMessage=localizedMessage;
	}

	/**
	 * @return errorCode
	 */
	public String getErrorCode(){
		return errorCode;
	}
	
	/**
	 * @return message
	 */
	public String getMessage(){
		
		// Overrides Throwable, so the stored message is returned instead of the superclass's,
		// which stays null.
		return message;
	
	}
	/**
	 * @return localizedMessage
	 */
	public String getLocalizedMessage(){
		
		// Throwable.toString uses getLocalizedMessage, so printed forms show this third
		// constructor argument.
		return localizedMessage;
	}  
	
}
