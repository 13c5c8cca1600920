package com.ibm.rdf.helper;

import com.ibm.gs.prebuildQuery.PreBuildQueryService;
import com.ibm.gs.prebuildQuery.XMLPreBuildQueryService;
import com.ibm.gs.prebuildQuery.exception.PreBuildQueryException;
import com.ibm.gs.util.dto.GenericServiceFault;
import com.ibm.gs.util.dto.QueryResponse;

import java.util.logging.Logger;

/**
 * Prebuild Query Service Helper class
 * Runs the model management prebuilt queries through the PBQ service.
 */

public class RSMHelper {
	
	  private static final String COPYRIGHT =
		"(C) Copyright Example Corporation 2007, 2008.";
	    
      private static Logger logger = Logger.getLogger(RSMHelper.class.getName());
      /**
       * One service instance is built when the class loads and shared by every static call; all
       * queries go through it.
       */
      private static PreBuildQueryService service = null;
      
      static {
          service = new XMLPreBuildQueryService();
      }


     /**
     * method to check Connected Equipment
     * @param equipments
     * @param conPoints
     * @return
     * @throws PreBuildQueryException
     * @throws GenericServiceFault
     */
    public static QueryResponse checkConnectedEquipment(String[] equipments,String[] conPoints) throws PreBuildQueryException, GenericServiceFault {
		 QueryResponse resp = null;
		 String filters [] = new String[4];
		 // Filter order is positional for the bundle: first equipment, both connection points,
		 // then second equipment. Both arrays must hold at least two entries or this throws
		 // ArrayIndexOutOfBoundsException.
		 filters[0] = equipments[0];
		 filters[1] = conPoints[0];
		 filters[2] = conPoints[1];
		 filters[3] = equipments[1];
		 resp =getSingleHierarchicalInstance("ModelMgmt_CheckConnectedEquipments", filters);
		 logger.info("checkConnectedEquipment:ends");
		 return resp;
	}
    
    /**
     * method to check Connected Equipment
     * @param equipment
     * @param conPoint
     * @return
     * @throws PreBuildQueryException
     * @throws GenericServiceFault
     */
    public static QueryResponse checkConnectedEquipment(String equipment,String conPoint) throws PreBuildQueryException, GenericServiceFault {
		 QueryResponse resp = null;
		 // Two filters in order equipment then connection point; nulls are passed through
		 // unchanged.
		 String filters [] = new String[2];
		 filters[0] = equipment;
		 filters[1] = conPoint;		 
		 resp =getSingleHierarchicalInstance("ModelMgmt_GetConnectedEquipments", filters);
		 logger.info("checkConnectedEquipment:ends");
		 return resp;
	}
   
    /**
     * Method to get Equipment Details
     * @param equipments
     * @return
     * @throws PreBuildQueryException
     * @throws GenericServiceFault
     */
    public static QueryResponse getEquipmentDetails(String[] equipments) throws PreBuildQueryException, GenericServiceFault {
		 QueryResponse resp = null;
		 // Only the first two equipments are used; any extra entries are ignored and fewer than
		 // two throws.
		 String filters [] = new String[2];
		 filters[0] = equipments[0];
		 filters[1] = equipments[1];
		 resp =getSingleHierarchicalInstance("ModelMgmt_GetEquipmentDetails", filters);
		 logger.info("getEquipmentDetails:ends");
		 return resp;
		
	}
    
    /**
     * Method to get Connection Point Details
     * @param connectionPoint
     * @return
     * @throws PreBuildQueryException
     * @throws GenericServiceFault
     */
    public static QueryResponse getConnectionPointDetails(String connectionPoint) throws PreBuildQueryException, GenericServiceFault {
		 QueryResponse resp = null;
		 String filters [] = new String[1];
		 filters[0] = connectionPoint;
		 resp =getSingleHierarchicalInstance("ModelMgmt_GetConnectionPointDetails", filters);
		 logger.info("getConnectionPointDetails:ends");
		 return resp;
		
	}

    /**
     * Method to get to check if Transmitter is having measurement
     * @param transmitterURI
     * @return
     * @throws PreBuildQueryException
     * @throws GenericServiceFault
     */
    public static QueryResponse checkIfTransmitterHaveMeasurement(String transmitterURI) throws PreBuildQueryException, GenericServiceFault {
		 QueryResponse resp = null;
		 String filters [] = new String[1];
		 filters[0] = transmitterURI;
		 // Unlike the other queries this one logs nothing on completion.
		 resp =getSingleHierarchicalInstance("ModelMgmt_TransmitterMeasurement", filters);
		 return resp;
		
	}


    /**
     * To Get a Single PBQ QueryResponse Object
     * @param bundleID
     * @param filters
     * @return
     * @throws PreBuildQueryException
     * @throws GenericServiceFault
     */
	public static QueryResponse getSingleHierarchicalInstance(String bundleID, String[] filters) throws PreBuildQueryException, GenericServiceFault {
		  // Exceptions from the service propagate to the caller unchanged; nothing here catches or
		  // logs them.
		  return service.getSingleHierarchicalInstance(bundleID,filters);
	}

}
