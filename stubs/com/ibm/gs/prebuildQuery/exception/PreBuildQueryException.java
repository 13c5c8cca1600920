package com.ibm.gs.prebuildQuery.exception;

/**
 * Stand-in for the query service's exception for a prebuilt query it can't run.
 */
public class PreBuildQueryException extends Exception {

	public PreBuildQueryException(String message) {
		super(message);
	}
}
