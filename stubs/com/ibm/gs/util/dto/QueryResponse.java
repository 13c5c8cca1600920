package com.ibm.gs.util.dto;

/**
 * Stand-in for the query service's response: the instances found, or the fault that stopped the
 * query.
 */
public class QueryResponse {

	private boolean success;
	private InstanceDetail[] instances;
	private GenericServiceFault genericServiceFault;

	public QueryResponse(InstanceDetail[] instances) {
		this.success = true;
		this.instances = instances;
	}

	public QueryResponse(GenericServiceFault genericServiceFault) {
		this.success = false;
		this.genericServiceFault = genericServiceFault;
	}

	public boolean isSuccess() {
		return success;
	}

	public InstanceDetail[] getInstances() {
		return instances;
	}

	public void setInstances(InstanceDetail[] instances) {
		this.instances = instances;
	}

	public GenericServiceFault getGenericServiceFault() {
		return genericServiceFault;
	}
}
