package com.ibm.gs.util.dto;

/**
 * Stand-in for the query service's hierarchical instance: one model instance with its property
 * values and, one level below, the instances associated with it.
 */
public class InstanceDetail {

	private PropValue[] details;
	private InstanceDetail[] associatedInstances;

	public InstanceDetail(PropValue[] details, InstanceDetail[] associatedInstances) {
		this.details = details;
		this.associatedInstances = associatedInstances;
	}

	public PropValue[] getDetails() {
		return details;
	}

	/**
	 * @return the value of the first detail with that property, else null
	 */
	public String getPropertyValue(String propertyURI) {
		for (int i = 0; i < details.length; i++) {
			if (details[i].getPropertyURI().equals(propertyURI)) {
				return details[i].getValue();
			}
		}
		return null;
	}

	/**
	 * @return the first instance exactly level associations below this one whose property has the
	 *         value, else null
	 */
	public InstanceDetail getAssociatedInstance(String propertyURI, String value, int level) {
		if (level == 0) {
			return value.equals(getPropertyValue(propertyURI)) ? this : null;
		}
		for (int i = 0; i < associatedInstances.length; i++) {
			InstanceDetail found = associatedInstances[i].getAssociatedInstance(propertyURI, value, level - 1);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
