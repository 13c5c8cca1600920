package com.ibm.gs.util.dto;

/**
 * Stand-in for the query service's fault: an error code with a message and a localized message.
 */
public class GenericServiceFault extends Exception {

	private String errorCode;
	private String message;
	private String localizedMessage;

	public GenericServiceFault(String errorCode, String message, String localizedMessage) {
		this.errorCode = errorCode;
		this.message = message;
		this.localizedMessage = localizedMessage;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}

	public String getLocalizedMessage() {
		return localizedMessage;
	}
}
