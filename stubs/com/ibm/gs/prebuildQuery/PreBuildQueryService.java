package com.ibm.gs.prebuildQuery;

import com.ibm.gs.prebuildQuery.exception.PreBuildQueryException;
import com.ibm.gs.util.dto.GenericServiceFault;
import com.ibm.gs.util.dto.QueryResponse;

/**
 * Stand-in for the model's prebuilt-query service: runs a named bundle with positional filters.
 */
public interface PreBuildQueryService {

	QueryResponse getSingleHierarchicalInstance(String bundleID, String[] filters) throws PreBuildQueryException, GenericServiceFault;
}
