/*
 * Turns a batch of object graphs into incremental RDF changes against the stored model. The graphs
 * describe connections between equipment and new measurements. generateRDF hands each graph to an
 * inner ObjectGraphProcessor, which indexes the graph's connections and measurements and checks
 * them against the store through RsmJDBCHelper and RSMHelper. It records added statements as
 * forward Difference entries and removed ones as reverse entries, all in one RDFDocument shared by
 * every graph. Problems go into a shared alerts list, and if any alert exists once all graphs are
 * processed, no XML is produced. Vocabulary terms used as class, property and association names
 * are resolved once, in the static initializer, from a properties vocabulary located through JNDI.
 */
package com.ibm.rdf.generator;

import com.ibm.gs.prebuildQuery.exception.PreBuildQueryException;
import com.ibm.gs.util.dto.GenericServiceFault;
import com.ibm.gs.util.dto.InstanceDetail;
import com.ibm.gs.util.dto.PropValue;
import com.ibm.gs.util.dto.QueryResponse;
import com.ibm.gs.util.ufql.PropertiesVocab;
import com.ibm.gs.util.ufql.RSMUserVocab;
import com.ibm.iif.ims.adapt.config.RsmConfig;
import com.ibm.objgraph.Connection;
import com.ibm.objgraph.DeadBand;
import com.ibm.objgraph.Instance;
import com.ibm.objgraph.Measurement;
import com.ibm.objgraph.ObjectGraph;
import com.ibm.objgraph.ObjectGraphs;
import com.ibm.rdf.dto.Difference;
import com.ibm.rdf.dto.GenerateRDFStatus;
import com.ibm.rdf.dto.RDFDocument;
import com.ibm.rdf.dto.RDFGeneratorException;
import com.ibm.rdf.dto.RDFPropValue;
import com.ibm.rdf.helper.RSMHelper;
import com.ibm.rdf.helper.RsmJDBCHelper;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.transform.TransformerException;

/**
 * Each instance owns one RDFDocument, one alerts list and one node-id map. Every call to
 * generateRDF on the same instance adds to them, so differences and alerts from an earlier call
 * are still present in a later one.
 */
public class IncrementalRDFGenerator {
    
    /**
     * Cached vocabulary. It is set on the first call to getPropertiesVocabulary and returned
     * unchanged on every later call.
     */
    private static RSMUserVocab vocab = null;
	private final static String COPYRIGHT =
		"(C) Copyright Northwind Systems 2007, 2008.";

	private static Logger logger = Logger.getLogger("com.ibm.rdf.generator.IncrementalRDFGenerator");
       
	/**
	 * Set in the static initializer before the first vocabulary lookup, which reads it.
	 */
	private static String VOCABULARY_JNDI_NAME ;
    
    /**
     * Vocabulary terms filled in by the static initializer. They are used as class URIs, property
     * names and association names on the differences built below.
     */
    private static String uri;
	private static String type;
	
	private static String equipment;
	private static String conPoint;
	private static String conNode;
	
	private static String propertyName;
	private static String propertyAlias;	
	private static String conPointType;
	private static String description;
	
	/**
	 * Association terms whose vocabulary keys are built from two class terms, with colons turned
	 * into underscores and joined by ".2.".
	 */
	private static String equipToConPoint;
	private static String conPointToEquip;
	private static String conPointToConNode;
	private static String conNodeToConPoint;
	
	private static String measurement;	
	private static String measurementValue;	
	private static String deadBand;
	private static String deadBand_int;
	private static String deadBand_real;
	
	private static String measurementToEquipment;
	private static String mvToMeasurement;
	private static String deadBandToMV;
	
	private static String measurementDatatype;
	private static String measurementUOM;
	
	private static String int_db_hhlimit;
	private static String int_db_hilimit;
	private static String int_db_lllimit;
	private static String int_db_lowlimit;
	private static String real_db_hhlimit;
	private static String real_db_hilimit;
	private static String real_db_lllimit;
	private static String real_db_lowlimit;
	
	/**
	 * The JNDI lookup happens only while vocab is null, so normally only on the first call. Naming
	 * and other lookup errors are logged, not thrown. When no URL is obtained, the vocabulary is
	 * loaded from a fixed local properties file instead, so a failed lookup does not leave vocab
	 * null.
	 */
	public static RSMUserVocab getPropertiesVocabulary(){
	    URL vocabularyURL = null;
	    if(vocab == null){
	        try{
				InitialContext ic = new InitialContext();
				vocabularyURL = (URL) ic.lookup(VOCABULARY_JNDI_NAME);
			} catch(javax.naming.NamingException e){
				logger.warning("failed to get vocabulary file");
			    logger.warning(e.getMessage());
			} catch(Exception e){
			    logger.warning(e.getMessage());
			}
			// A URL from JNDI takes precedence. The fixed file is used only when the lookup failed
			// or returned null.
			if(vocabularyURL != null) vocab = new PropertiesVocab(vocabularyURL);
			else{
			    vocab = new PropertiesVocab("C:\\SISCO\\sharedlib\\RsmUfqlVocabulary.properties");
				logger.warning("Could not get the location of the property file from the system context");
				logger.warning("Please check the URL resource for the jndi :"+VOCABULARY_JNDI_NAME);
			}
	    }
		return vocab;
	}
	
	/**
	 * Differences collected from every processed graph. They are handed to RDFXMLFileGenerator
	 * only after all graphs are done.
	 */
	private RDFDocument rdfDoc;
	/**
	 * Problems found while processing. Any entry blocks XML output, and the list is returned in
	 * the status.
	 */
	private ArrayList<String> alerts;
	// The connection node's RDF id under the points' ids it was made from, which differ when
	// that id was taken.
	private Hashtable<String, String> conNodeRDFIDs = new Hashtable<String, String>();
	
	//resolve the vocabulary terms used when building the differences
	static{
		// The context parameter rsmufqlVocabulary, when present, replaces the default JNDI name.
		// This must happen before getPropertiesVocabulary is first called below, because the
		// lookup reads VOCABULARY_JNDI_NAME.
		HashMap params = new RsmConfig().getContextParameters("GenericServiceConfig");
		String jndiName = "java:comp/env/rsmws/rsmUFQL";
		if(params.get("rsmufqlVocabulary") != null) jndiName = (String) params.get("rsmufqlVocabulary");
		VOCABULARY_JNDI_NAME = jndiName;
		
		// After the first call, each getPropertiesVocabulary call returns the cached vocabulary,
		// so every term here comes from the same source.
		uri = getPropertiesVocabulary().translateAtt("uri");
		type = getPropertiesVocabulary().translateAtt("type");
		
		equipment = getPropertiesVocabulary().translateAtt("equipment");
		conPoint = getPropertiesVocabulary().translateAtt("connectionPoint");
		conNode = getPropertiesVocabulary().translateAtt("connectionNode");
		
		propertyName = getPropertiesVocabulary().translateAtt("name");
		propertyAlias = getPropertiesVocabulary().translateAtt("alias");
		conPointType = getPropertiesVocabulary().translateAtt("conPointType");
		description = getPropertiesVocabulary().translateAtt("description");
		
		// Association keys are derived from already-translated class terms. For example, if
		// equipment translated to a:Eq and conPoint to a:CP, the key looked up here would be
		// a_Eq.2.a_CP, so these lines must stay after the class-term lines above.
		equipToConPoint = getPropertiesVocabulary().translateAtt(equipment.replaceAll(":", "_")+".2."+conPoint.replaceAll(":", "_"));
		conPointToEquip = getPropertiesVocabulary().translateAtt(conPoint.replaceAll(":", "_")+".2."+equipment.replaceAll(":", "_"));
		conPointToConNode = getPropertiesVocabulary().translateAtt(conPoint.replaceAll(":", "_")+".2."+conNode.replaceAll(":", "_"));
		conNodeToConPoint = getPropertiesVocabulary().translateAtt(conNode.replaceAll(":", "_")+".2."+conPoint.replaceAll(":", "_"));
		
		measurement = getPropertiesVocabulary().translateAtt("measurement");
		measurementValue = getPropertiesVocabulary().translateAtt("measurementValue");
		deadBand = getPropertiesVocabulary().translateAtt("deadband");
		deadBand_int = getPropertiesVocabulary().translateAtt("deadband.int");
		deadBand_real = getPropertiesVocabulary().translateAtt("deadband.real");
		
		// Same derivation for the measurement chain, so measurement, measurementValue and deadBand
		// must already be resolved.
		measurementToEquipment = getPropertiesVocabulary().translateAtt(measurement.replaceAll(":", "_")+".2."+equipment.replaceAll(":", "_"));
		mvToMeasurement = getPropertiesVocabulary().translateAtt(measurementValue.replaceAll(":", "_")+".2."+measurement.replaceAll(":", "_"));
		deadBandToMV = getPropertiesVocabulary().translateAtt(deadBand.replaceAll(":", "_")+".2."+measurementValue.replaceAll(":", "_"));
		
		measurementDatatype = getPropertiesVocabulary().translateAtt("measurement.dataType");
		measurementUOM = getPropertiesVocabulary().translateAtt("measurement.UOM");
		
		int_db_hhlimit = getPropertiesVocabulary().translateAtt("intDeadBand.hhlimit");
		int_db_hilimit = getPropertiesVocabulary().translateAtt("intDeadBand.hilimit");
		int_db_lllimit = getPropertiesVocabulary().translateAtt("intDeadBand.lllimit");
		int_db_lowlimit = getPropertiesVocabulary().translateAtt("intDeadBand.lowlimit");
		real_db_hhlimit = getPropertiesVocabulary().translateAtt("realDeadBand.hhlimit");
		real_db_hilimit = getPropertiesVocabulary().translateAtt("realDeadBand.hilimit");
		real_db_lllimit = getPropertiesVocabulary().translateAtt("realDeadBand.lllimit");
		real_db_lowlimit = getPropertiesVocabulary().translateAtt("realDeadBand.lowlimit");
	}
	
	/**
	 * Starts with an empty document and no alerts. conNodeRDFIDs starts empty through its own
	 * initializer.
	 */
	public IncrementalRDFGenerator(){
		rdfDoc = new RDFDocument();
		alerts = new ArrayList<String>();
	}
		
	/**
	 * This is the main entry point method for the rdf generator.
	 * @param objGraphs - list of object graphs to be processed for generating RDF
	 * @return GenerateRDFStatus object to give the status of file generation
	 */
	public GenerateRDFStatus generateRDF(ObjectGraphs objGraphs){
		// setSuccess is called only on the path where no alert was raised during processing.
		GenerateRDFStatus status = new GenerateRDFStatus();
		logger.info("generateRDF:starts");
		// Graphs are processed in array order, and all of them write into the same rdfDoc and
		// alerts. An RDFGeneratorException from any graph ends the loop, leaves later graphs
		// unprocessed and skips output.
		ObjectGraph objGraphList[] = objGraphs.getObjectGraphArray();
		try{
			for(int i = 0; i<objGraphList.length; i++){
				ObjectGraphProcessor objGraphProcess = new ObjectGraphProcessor(objGraphList[i]);
				objGraphProcess.processObjectGraph();
			}
			logger.info("processing object graph completed");
			// Output is attempted only when processing raised no alert. Otherwise the alerts are
			// returned and success is not set.
			if(alerts.size() <= 0){
				RDFXMLFileGenerator rdfxmlFileGen =  new RDFXMLFileGenerator(rdfDoc);
				// convertToXML runs before the emptiness check. The file is serialized only when
				// at least one forward or reverse difference exists.
				rdfxmlFileGen.convertToXML();

				if(rdfDoc.getForwardDifferenceAsArray().length <= 0
						&& rdfDoc.getReverseDifferencesAsArray().length <= 0){
					// With nothing to change, the run still counts as a success but carries this
					// informational alert and no file name.
					alerts.add("No changes to make in the RSM model. Hence RDF File Not generated");
					status.setAlerts(alerts);
				}else{
					rdfxmlFileGen.serializeDoc();
					status.setRdfFileName(rdfDoc.getRdfFileName());
				}
				status.setSuccess(true);
			}else{
				status.setAlerts(alerts);
			}
			// Alerts are logged whether or not output was produced. This loop is skipped when an
			// exception ends the try block.
			for(int i = 0; i<alerts.size(); i++){
				logger.warning("***"+i+"\t:\t"+alerts.get(i));
			}
		}catch(TransformerException tfx){
			logger.warning(tfx.getMessage());
			status.setException(new RDFGeneratorException("TransformerException", tfx.getMessage(), tfx.getLocalizedMessage()));
		}catch(UnsupportedEncodingException use){
			logger.warning(use.getMessage());
			status.setException(new RDFGeneratorException("UnsupportedEncodingException", use.getMessage(), use.getLocalizedMessage()));
		}catch(FileNotFoundException fnfe){
			logger.warning(fnfe.getMessage());
			status.setException(new RDFGeneratorException("FileNotFoundException", fnfe.getMessage(), fnfe.getLocalizedMessage()));
		}catch(RDFGeneratorException rdfGenException){
			status.setException(rdfGenException);
		}
		logger.info("generateRDF:ends");
		return status;
	}
	
	/**
	 * Indexes one object graph, then turns its connections and measurements into differences in
	 * the enclosing generator's rdfDoc, reporting problems in its alerts. The constructor must run
	 * before processObjectGraph, because it builds the maps that processing and the validation
	 * lookups read.
	 */
	private class ObjectGraphProcessor{
		private final static String COPYRIGHT =
			"(C) Copyright Northwind Systems 2007, 2008.";
			
		/**
		 * Instances keyed by URI.
		 */
		private Hashtable<String, Instance> instances;
		/**
		 * Connections keyed by from equipment id, both point ids, to equipment id and the
		 * lower-cased operation. The lookups in isThereInConnection and processCreateConnection
		 * rebuild the same key.
		 */
		private Hashtable<String, Connection> connections;
		/**
		 * Measurements keyed by RSM id followed by tag id.
		 */
		private Hashtable<String, Measurement> measurements;
		
		/**
		 * Constructor
		 * @param objGraph - The Object Graph to process
		 */
		public ObjectGraphProcessor(ObjectGraph objGraph)throws RDFGeneratorException{
			// The maps start null. When the graph has neither connections nor measurements they
			// stay null, and processObjectGraph then skips both loops.
			instances = null;
			connections = null;
			measurements = null;
			
			// Instances are always indexed. A later instance with the same URI replaces the
			// earlier one.
			Instance objGraphInstances[] = objGraph.getInstances().getInstanceArray();
			//Instantiating instances.
			logger.fine("instantiating instances in the object graph");
			instances = new Hashtable<String, Instance>(); 
			for(int i = 0 ; i < objGraphInstances.length; i++){
				instances.put(objGraphInstances[i].getUri(), objGraphInstances[i]);
			}
			
			// Connections and measurements are indexed only when at least one of the two lists is
			// present and non-empty.
			if(((objGraph.getConnections() != null) && (objGraph.getConnections().getConnectionArray().length > 0 ))
				|| (objGraph.getMeasurements() != null) && (objGraph.getMeasurements().getMeasurementArray().length > 0)){
				//Instantiating connections.
				logger.fine("instantiating connections in the object graph");
				if(objGraph.getConnections() != null){
					Connection [] objGraphConnections = objGraph.getConnections().getConnectionArray();
					// The map is created whenever the connections element exists, so with only
					// measurements present it may be empty rather than null.
					connections = new Hashtable<String, Connection>(); 
					for(int i = 0 ; i < objGraphConnections.length; i++){
						try{
						    String conP1 = null;
						    // A point given by URI is keyed by its RDF id from the store. A point
						    // without URI is keyed by its name.
						    if((objGraphConnections[i].getFromConPointURI() != null) && !(objGraphConnections[i].getFromConPointURI().equals(""))){
						    	conP1 = RsmJDBCHelper.getInstance().getRDF_ID(new String[]{objGraphConnections[i].getFromConPointURI()})[0];
						    	// A missing RDF id only adds an alert. The connection is still
						    	// indexed with that null or empty id inside its key, and the alert
						    	// later blocks output.
						    	if((conP1 == null) || (conP1.equals(""))){
									alerts.add("RDF ID could not be found for connection point: "+objGraphConnections[i].getFromConPointURI());
								}
						    }else{
						    	conP1 = objGraphConnections[i].getFromConPoint();
						    }
						    							
						    String conP2 = null;
						    if((objGraphConnections[i].getToConPointURI() != null) && !(objGraphConnections[i].getToConPointURI().equals(""))){
						    	conP2 = RsmJDBCHelper.getInstance().getRDF_ID(new String[]{objGraphConnections[i].getToConPointURI()})[0];
						    	if((conP2 == null) || (conP2.equals(""))){
									alerts.add("RDF ID could not be found for connection point: "+objGraphConnections[i].getToConPointURI());
								}
						    }else{
						    	conP2 = objGraphConnections[i].getToConPoint();
						    }
						    
						    // For example, from E1, point ids CP1 and CP2, to E2 and operation Add
						    // give E1CP1CP2E2_add. A second connection with the same key replaces
						    // the first, so only one of them is processed.
						    String key = objGraphConnections[i].getFromRSMID()+conP1+conP2+objGraphConnections[i].getToRSMID()+"_"+objGraphConnections[i].getOperation().toLowerCase();
							connections.put(key, objGraphConnections[i]);
						}catch(SQLException sqle){
						    logger.warning(sqle.getMessage());
							// A store error while indexing aborts the whole run as an
							// RDFGeneratorException.
							throw new RDFGeneratorException("SQLException", sqle.getMessage(), sqle.getLocalizedMessage());
						}catch(javax.naming.NamingException ne){
						    logger.warning(ne.getMessage());
							throw new RDFGeneratorException("NamingException", ne.getMessage(), ne.getLocalizedMessage());
						}
					}
				}
				
				//Instantiating measurements.
				logger.fine("instantiating measurements in the object graph");
				if(objGraph.getMeasurements() != null){
					Measurement mArray[] = objGraph.getMeasurements().getMeasurementArray();
					measurements = new Hashtable<String, Measurement>();
					for(int i = 0; i < mArray.length; i++){
						// Two measurements for the same RSM id and tag share a key, so only the
						// later one is kept.
						measurements.put(mArray[i].getRsmID()+mArray[i].getTagID(), mArray[i]);
					}
				}
				logger.info("Object Graph loaded");
			}else{
				// This alert alone is enough to stop output for the whole run.
				alerts.add("Both the connections and measurements list is null or not properly formatted. All the elements name are case sensitive");
			}
		}
		
		/**
		 * Method to process object graphs
		 * @throws RDFGeneratorException
		 */
		public void processObjectGraph() throws RDFGeneratorException{
			logger.info("processObjectGraph:Starts");
			
			// Every connection is handled before any measurement. Hashtable enumeration does not
			// follow insertion order, so connections are not processed in the order they appear in
			// the graph.
			if(connections != null){
		    	Enumeration<String> conKeySet = connections.keys();
		    	while(conKeySet.hasMoreElements()){
		    		String key = conKeySet.nextElement();
		    		Connection con = connections.get(key);
		    		//processing connection
		    		processConnection(con);
		    	}
			}
			
			if(measurements != null){
		    	Enumeration<String> mKeySet = measurements.keys();
		    	while(mKeySet.hasMoreElements()){
		    		String key = mKeySet.nextElement();
		    		Measurement m = measurements.get(key);
		    		//processing measurements
		    		processMeasurement(m);
		    	}				
			}
			logger.info("processObjectGraph:Ends");
		}
				
		/**
		 * Method to process a connection
		 * @param con - Conenction to be processed
		 * @throws RDFGeneratorException
		 */
		public void processConnection(Connection con) throws RDFGeneratorException{
			logger.info("processConnection:Starts");
			// The operation is matched ignoring case. Any value other than add or delete only adds
			// an alert, which blocks output.
			if(con.getOperation().equalsIgnoreCase("add")){
				//process add operation
				logger.info("******Operation is add");
				processCreateConnection(con);
			} else if (con.getOperation().equalsIgnoreCase("delete")) {
				//process delete operation
				logger.info("******Operation is delete");
				processDeleteConnection(con);
			}	else{
				alerts.add("Connection:("+con.getConnectionID()+") The operation:"+con.getOperation()+" is undefined");
			}
			logger.info("processConnection:End");
		}
		
		/**
		 * method to process a Measurement
		 * @param m - measurement to be processed
		 * @throws RDFGeneratorException
		 */
		public void processMeasurement(Measurement m)throws RDFGeneratorException{
			logger.info("processMeasurement:Starts");
			// Every measurement is treated as a creation; there is no delete path for
			// measurements.
			processCreateMeasurement(m);
			logger.info("processMeasurement:End");
		}	
		
		/**
		 * Returns true when the store shows this equipment's point already linked to some other
		 * equipment. It reads the first matching instance, walks to the far point and its
		 * equipment, and resolves both point URIs to RDF ids. It then looks in this graph for a
		 * connection between the two carrying the opposite operation. If one is found whose
		 * operation differs from the given one, it returns false, so a link that this graph
		 * deletes does not block an add.
		 */
		public boolean isThereInConnection(String equipmentURI, String conPointURI, String operation)throws PreBuildQueryException, GenericServiceFault, SQLException, javax.naming.NamingException{
			logger.info("isThereInConnection:starts");
			boolean connectedToOtherEquipment = false;
			QueryResponse resp = RSMHelper.checkConnectedEquipment(equipmentURI, conPointURI);
			if((resp.getInstances() != null) && (resp.getInstances().length > 0)){
			    connectedToOtherEquipment = true;
                InstanceDetail instance = resp.getInstances()[0];
				// From the first result, step to the associated connection point and then to that
				// point's equipment, reading the uri property of each.
				instance = instance.getAssociatedInstance(type,conPoint, 2);
				String conPointTo_uri = instance.getPropertyValue(uri);
				instance = instance.getAssociatedInstance(type,equipment, 1);
				String equipmentTo_uri = instance.getPropertyValue(uri);

                // Both point URIs are resolved in one call so that the results line up with the
                // key parts used in the constructor.
                String conPoints_rdfID[] = new String[2];
                conPoints_rdfID[0] = conPointURI;
                conPoints_rdfID[1] = conPointTo_uri;

				conPoints_rdfID = RsmJDBCHelper.getInstance().getRDF_ID(conPoints_rdfID);
				// The key suffix is the opposite operation: add looks for a pending delete, and
				// any other value looks for a pending add.
				String key = "add";
				if(operation.equalsIgnoreCase(key)){
				    key = "delete";
				}
				// The key depends on direction, so it is tried first with this equipment as the
				// from side and then with the sides swapped.
				Connection con = connections.get(equipmentURI+conPoints_rdfID[0]+conPoints_rdfID[1]+equipmentTo_uri+"_"+key);
				if(con == null){
				    con = connections.get(equipmentTo_uri+conPoints_rdfID[1]+conPoints_rdfID[0]+equipmentURI+"_"+key);
				}
				if(con != null){
				    if(con.getOperation().equalsIgnoreCase(operation)){
					    String alert = "Connection:("+con.getConnectionID()+") Equipment with uri "+equipmentURI+" has its port : "+conPoints_rdfID[0] + " is connected to some other equipment : "+equipmentTo_uri+" through port :  "+conPoints_rdfID[1];
						alerts.add(alert);
					}else{
					    return false;
					}			
				}
			}
			logger.info("isThereInConnection:ends");
			return connectedToOtherEquipment;
		}
		
		/**
		 * Resolves RDF ids for all instances in one store call and stores each one with setRsmID.
		 * Results are paired with inputs by position. Each instance is found again by using its
		 * URI as the key, so the map must be keyed by instance URI, as the constructor builds it.
		 */
		public void getRDF_IDForInstances(Hashtable<String, Instance> instances)throws SQLException, javax.naming.NamingException{
		    String uri [] = new String[instances.size()];
		    int i = 0;
		    Enumeration<String> keys = instances.keys();
		    while(keys.hasMoreElements()){
		        String key = keys.nextElement();
		        uri[i++] = instances.get(key).getUri();
		    }
		    String rdfID [] = RsmJDBCHelper.getInstance().getRDF_ID(uri);
		    for(i = 0; i<uri.length; i++){
		        instances.get(uri[i]).setRsmID(rdfID[i]);
		    }
		}
		
		/**
		 * Method to process a Delete Connection
		 * @param con - connection to be deleted
		 * @throws RDFGeneratorException
		 */
		public void processDeleteConnection(Connection con) throws RDFGeneratorException{
			logger.info("processDeleteConnection:starts");
			boolean conPoint_From_Exists = false;
			boolean conPoint_To_Exists = false;
			InstanceDetail conNodeDetail = null;
			boolean conExists = false;
			// Both point URIs are required. A missing one throws at once, which aborts the whole
			// run instead of adding an alert.
			if(con.getFromConPointURI() != null && !con.getFromConPointURI().equals("")){
				if(con.getToConPointURI() != null && !con.getToConPointURI().equals("")){
					String equipment_URIs[] = new String[2];
					equipment_URIs[0] = con.getFromRSMID();
					equipment_URIs[1] = con.getToRSMID();

                    String conPoints_rdfID[] = new String[2];					
                    String conPoint_URIs[] = new String[2]; 
				    conPoint_URIs[0] = con.getFromConPointURI();
                    conPoint_URIs[1] = con.getToConPointURI();
                    
				    try{
				    	RsmJDBCHelper helper = RsmJDBCHelper.getInstance();
    					// Both URIs are resolved in one call. Each missing id adds its own alert,
    					// and the store is queried for the link only when both ids were found.
    					conPoints_rdfID = helper.getRDF_ID(conPoint_URIs);
    					if((conPoints_rdfID[0] != null) && !(conPoints_rdfID[0].equals(""))) conPoint_From_Exists = true;
    					else{
    						alerts.add("Connection:("+con.getConnectionID()+") Could not get the rdfID for the ConnectionPoint(from)");
    					}

    					if((conPoints_rdfID[1] != null) && !(conPoints_rdfID[1].equals(""))) conPoint_To_Exists = true;
    					else{
    						alerts.add("Connection:("+con.getConnectionID()+") Could not get the rdfID for the ConnectionPoint(to)");
    					}
    					
    					if(conPoint_From_Exists && conPoint_To_Exists){
    					    // Any returned instance means the link exists. Only the first one is
    					    // used, to reach the connection node whose RDF id keys the reverse
    					    // difference.
    					    QueryResponse queryResp = RSMHelper.checkConnectedEquipment(equipment_URIs, conPoint_URIs);
    						if((queryResp.getInstances() != null) && (queryResp.getInstances().length > 0)){
                                conExists = true;
                                InstanceDetail connectionNode = queryResp.getInstances()[0];
                                conNodeDetail = connectionNode.getAssociatedInstance(type,conNode, 1);
                                String conNode_rdfID[] = helper.getRDF_ID(new String[]{conNodeDetail.getPropertyValue(uri)});
                                // Both point ids are passed so the reverse difference also removes
                                // the node's links to those points.
                                createReverseConnectionDifference(con, conNode_rdfID[0], conPoints_rdfID, conNodeDetail);
                            }else{
                                logger.warning("The given Connection does not exists.");
                                alerts.add("Connection:("+con.getConnectionID()+") The given Connection does not exists.");
                            }
    					}else{
    						alerts.add("Connection:("+con.getConnectionID()+") The connection points for the given Connection does not exists. The connection might not exists");
    					}
				    }catch(SQLException sqle){
				        logger.warning(sqle.getMessage());
				        throw new RDFGeneratorException("SQLException", sqle.getMessage(), sqle.getLocalizedMessage());
					}catch(PreBuildQueryException pbe){
					    logger.warning(pbe.getMessage());
					    throw new RDFGeneratorException("PreBuildQueryException", pbe.getMessage(), pbe.getLocalizedMessage());
					}catch(javax.naming.NamingException ne){
					    logger.warning(ne.getMessage());
					    throw new RDFGeneratorException("NamingException", ne.getMessage(), ne.getLocalizedMessage());
					}catch(GenericServiceFault gsf){
					    logger.warning(gsf.getMessage());
					    throw new RDFGeneratorException(gsf.getErrorCode(), gsf.getMessage(), gsf.getLocalizedMessage());
					}
				}else{
					throw new RDFGeneratorException("RDFGeneratorException", "ConnectionPointURI is invalid", "ConnectionPointURI (to) is invalid for connection : "+con.getConnectionID());
				}
			}else{
				throw new RDFGeneratorException("RDFGeneratorException", "ConnectionPointURI is invalid", "ConnectionPointURI (from) is invalid for connection : "+con.getConnectionID());
			}
			logger.info("processDeleteConnection:ends");
		}
		
		/**
		 * Method to process a create connection
		 * @param con - connection to be created
		 * @throws RDFGeneratorException
		 */
		public void processCreateConnection(Connection con) throws RDFGeneratorException{
			logger.info("processCreateConnection:Starts");
			//get the Work Equipment details and process them.
			boolean conPoint_From_Exists = false;
			boolean conPoint_To_Exists = false;
			boolean create = false;

			String equipment_URIs[] = new String[2];
			equipment_URIs[0] = con.getFromRSMID();
			equipment_URIs[1] = con.getToRSMID();
			InstanceDetail equipmentsDetail[] = null;
			InstanceDetail connectionPointDetail[] = new InstanceDetail[2];

			try{
			    RsmJDBCHelper helper = RsmJDBCHelper.getInstance();
			    
				// RDF ids for both equipments, in from, to order.
				String equipment_rdfID[] = helper.getRDF_ID(equipment_URIs);
			    
				QueryResponse queryResp = RSMHelper.getEquipmentDetails(equipment_URIs);
                
				if(queryResp.isSuccess()){
                    if((queryResp.getInstances() != null) && (queryResp.getInstances().length > 0)){
				        InstanceDetail details [] = queryResp.getInstances(); 
				        // The query results are re-ordered by their uri property so that slot 0
				        // holds the from equipment and slot 1 the to equipment. If both sides name
				        // the same equipment, both slots get the same detail.
				        Hashtable<String, InstanceDetail> iDetails = new Hashtable<String, InstanceDetail>();
				        for(int i = 0; i<details.length; i++){
				            iDetails.put(details[i].getPropertyValue(uri), details[i]);
				        }
				        details = new InstanceDetail[equipment_URIs.length];
				        for(int i = 0; i<equipment_URIs.length; i++){
				            details[i] = iDetails.get(equipment_URIs[i]);
				        }
				        queryResp.setInstances(details);
				    }
				    equipmentsDetail = queryResp.getInstances();
					// Exactly two resolved equipments are required. Any missing one throws and
					// aborts the run.
					if((equipmentsDetail == null) || (equipmentsDetail.length != 2) || (equipmentsDetail[0] == null) || (equipmentsDetail[1] == null)){
						throw new RDFGeneratorException("RDFGeneratorException", "Invalid Work Equipments in connection", "Invalid Work Equipments in connection :"+con.getConnectionID());
					}
					
				}else{
				    // A failed query becomes an exception carrying the service fault's code and
				    // messages.
				    throw new RDFGeneratorException(queryResp.getGenericServiceFault().getErrorCode(), queryResp.getGenericServiceFault().getMessage(), queryResp.getGenericServiceFault().getLocalizedMessage());
				}
				String conPoint_URIs[] = new String[2];
                conPoint_URIs[0] = con.getFromConPointURI();
                conPoint_URIs[1] = con.getToConPointURI();

                String conPoints_rdfID[] = new String[2];
                
                // A point given by URI is an existing one. Its details and RDF id come from the
                // store, and the flag marks it for the link checks below.
                if(conPoint_URIs[0] != null && !conPoint_URIs[0].equals("")){
                    conPoint_From_Exists = true;
					queryResp = RSMHelper.getConnectionPointDetails(conPoint_URIs[0]);
					if(queryResp.isSuccess()){
					    connectionPointDetail[0] = queryResp.getInstances()[0];
					    conPoints_rdfID[0] = helper.getRDF_ID(new String[]{conPoint_URIs[0]})[0];	
					}else{
					    alerts.add("Connection:("+con.getConnectionID()+") Could not get the connectionPoint details for Port : "+con.getFromConPoint());
						throw new RDFGeneratorException(queryResp.getGenericServiceFault().getErrorCode(), queryResp.getGenericServiceFault().getMessage(), queryResp.getGenericServiceFault().getLocalizedMessage());
					}
                }else{
                    // A point without URI is new. Its id is the from equipment's RDF id, a dot and
                    // the point name, made unique against the store; for example, EQ1 and P1 give
                    // EQ1.P1.
                    conPoints_rdfID[0] = generateUniqueRDFID(equipment_rdfID[0]+"."+con.getFromConPoint());
                }

                if(conPoint_URIs[1] != null && !conPoint_URIs[1].equals("")){
                    conPoint_To_Exists = true;
					queryResp = RSMHelper.getConnectionPointDetails(conPoint_URIs[1]);
					if(queryResp.isSuccess()){
					    connectionPointDetail[1] = queryResp.getInstances()[0];
					    conPoints_rdfID[1] = helper.getRDF_ID(new String[]{conPoint_URIs[1]})[0];
					}
					else{
					    alerts.add("Connection:("+con.getConnectionID()+") Could not get the connectionPoint details for Port : "+con.getToConPoint());
						throw new RDFGeneratorException(queryResp.getGenericServiceFault().getErrorCode(), queryResp.getGenericServiceFault().getMessage(), queryResp.getGenericServiceFault().getLocalizedMessage());
					} 
				}else{
				    conPoints_rdfID[1] = generateUniqueRDFID(equipment_rdfID[1]+"."+con.getToConPoint());
				}
				// Any unresolved id stops this connection with an alert. The return skips the rest
				// of the method without throwing.
				if((equipment_rdfID[0] == null) || (equipment_rdfID[1] == null) || (conPoints_rdfID[0] == null) || (conPoints_rdfID[1] == null)){
				    alerts.add("Connection:("+con.getConnectionID()+") Could not get the rdfID for the equipments or connection points");
				    return;
				}
                    
				// An existing link between the two points is looked for only when both points
				// already exist in the store.
				if(conPoint_From_Exists && conPoint_To_Exists){
				    queryResp = RSMHelper.checkConnectedEquipment(equipment_URIs, conPoint_URIs);
					if(queryResp.isSuccess() == false){
						alerts.add("Connection:("+con.getConnectionID()+") Could not get existing connection details");
						throw new RDFGeneratorException(queryResp.getGenericServiceFault().getErrorCode(), queryResp.getGenericServiceFault().getMessage(), queryResp.getGenericServiceFault().getLocalizedMessage());
					}else{
						// Any returned instance means the two points are already linked.
						boolean conExists = ((queryResp.getInstances() != null) && (queryResp.getInstances().length > 0));
						if(conExists){
						    // When the link already exists, a delete for it in this graph, in
						    // either key direction, lets creation go ahead without the
						    // other-equipment checks. Without such a delete, the request is
						    // dropped with only a log entry and no alert.
						    Connection delCon = connections.get(equipment_URIs[0]+conPoints_rdfID[0]+conPoints_rdfID[1]+equipment_URIs[1]+"_delete");
						    if(delCon == null) delCon = connections.get(equipment_URIs[1]+conPoints_rdfID[1]+conPoints_rdfID[0]+equipment_URIs[0]+"_delete");
						    if(delCon == null){
								logger.info("processCreateConnection:Ends :: Connection already exists between the equipments. There is no delete operation in Object Graph for existing connection");
								return;
						    }else{
						        if(delCon.getOperation() .equalsIgnoreCase("delete")){
							        logger.info("processCreateConnection:Ends :: Connection already exists between the equipments. There is a delete operation in Object Graph for existing connection");
									create = true;
								}
						    }
						}
					}
				}
                    
                // Otherwise each existing point is checked for a link to some other equipment,
                // while a new point is not checked. Creation happens only when neither check finds
                // one, and each finding adds an alert.
                if(create == false){
                	//process the validations for create connection here
					boolean connectedToOtherEquipment1 = false;
					boolean connectedToOtherEquipment2 = false;
					if(conPoint_From_Exists){
					    connectedToOtherEquipment1 = isThereInConnection(equipment_URIs[0], conPoint_URIs[0], "add");
					    if(connectedToOtherEquipment1){
                            alerts.add("Connection:("+con.getConnectionID()+") The equipment(from) : "+equipment_URIs[0]+" : connectionPoint : "+conPoint_URIs[0] + " is connected to other equipment");
                        }
					}
					if(conPoint_To_Exists){
					    connectedToOtherEquipment2 = isThereInConnection(equipment_URIs[1], conPoint_URIs[1], "add");
					    if(connectedToOtherEquipment2){
                            alerts.add("Connection:("+con.getConnectionID()+") The equipment(To) : "+equipment_URIs[1]+" : connectionPoint : "+conPoint_URIs[1] + " is connected to other equipment");
                        }
					}
					if(connectedToOtherEquipment1 == false && connectedToOtherEquipment2 == false) create = true;
                }
				
                // Creation writes the from point, the connection node and the to point into the
                // forward differences.
                if(create){
                	createForwardConnectionDifference(con, equipment_rdfID, conPoints_rdfID, equipmentsDetail, connectionPointDetail);
               	}
			}catch(SQLException sqle){
			    logger.warning(sqle.getMessage());
			    throw new RDFGeneratorException("SQLException", sqle.getMessage(), sqle.getLocalizedMessage());
			}catch(PreBuildQueryException pbe){
			    logger.warning(pbe.getMessage());
			    throw new RDFGeneratorException("PreBuildQueryException", pbe.getMessage(), pbe.getLocalizedMessage());			    
			}catch(javax.naming.NamingException ne){
			    logger.warning(ne.getMessage());
			    throw new RDFGeneratorException("NamingException", ne.getMessage(), ne.getLocalizedMessage());			    
			}catch(GenericServiceFault gsf){
			    logger.warning(gsf.getMessage());
			    throw new RDFGeneratorException(gsf.getErrorCode(), gsf.getMessage(), gsf.getLocalizedMessage());			    			    
			}
			logger.info("processCreateConnection:Ends");
		}
		
		/**
		 * Records under the connection node's RDF id what removing the connection takes away:
		 * every stored property of the node and its links to both points. An existing reverse
		 * difference for the node is reused and appended to.
		 */
		private void createReverseConnectionDifference(Connection con, String conNode_rdfID, String[] conPoint_rdfID, InstanceDetail connectionNodeDetail){
			RDFPropValue prop = null;        
			Difference d = rdfDoc.getReverseDifferences().get(conNode_rdfID);            
			if(d == null){
				d = new Difference();
				d.setRdfID(conNode_rdfID);
				rdfDoc.addReverseDifferences(d);
				d.setClassURI(conNode);
                d.setNewInstance(false);
			}

            PropValue conNodeDetails[] = connectionNodeDetail.getDetails();
            for(int i = 0; i<conNodeDetails.length; i++){
                // The uri and type properties are left out; the id and class are set on the
                // difference itself.
                if(!conNodeDetails[i].getPropertyURI().equals(uri) && !conNodeDetails[i].getPropertyURI().equals(type)){
                    prop = new RDFPropValue();
                    prop.setAssociation(false);
                    prop.setProperty(conNodeDetails[i].getPropertyURI());
                    prop.setValue(conNodeDetails[i].getValue());
                    d.addProperties(new RDFPropValue[]{prop});
                }
            }                
            
            prop = new RDFPropValue();
            prop.setAssociation(true);
            prop.setProperty(conNodeToConPoint);
            prop.setValue(conPoint_rdfID[0]);
            d.addProperties(new RDFPropValue[]{prop});

            prop = new RDFPropValue();
            prop.setAssociation(true);
            prop.setProperty(conNodeToConPoint);
            prop.setValue(conPoint_rdfID[1]);
            d.addProperties(new RDFPropValue[]{prop});                
		}

		/**
		 * Builds the forward differences for a new link in a fixed order: from point, connection
		 * node, to point. A point whose detail is null was given without URI and is treated as
		 * new.
		 */
		private void createForwardConnectionDifference(Connection con, String[] equipment_rdfID, String[] conPoint_rdfID, InstanceDetail[] equipmentDetails, InstanceDetail[] connectionPointDetails)throws SQLException, javax.naming.NamingException{
			RDFPropValue prop = null;        
			Difference d = null;
			
			boolean newConPoint1 = false;
			boolean newConPoint2 = false;
			
			if(connectionPointDetails[0] == null) newConPoint1 = true;
			if(connectionPointDetails[1] == null) newConPoint2 = true;
			
			createForwardConnectionDifference_ConnectionPoint(con, equipment_rdfID[0], conPoint_rdfID[0], newConPoint1, equipmentDetails[0], connectionPointDetails[0], true);

            //create conNode
            String conNode_baseID = conPoint_rdfID[0]+"."+conPoint_rdfID[1];
            // The base id joins both point ids; for example, CP1 and CP2 give CP1.CP2. The map
            // gives the id actually issued for that base, so a later connection between the same
            // points in the same order reuses the node. The reversed order, CP2.CP1, is a
            // different base id.
            String conNode_rdfID = conNodeRDFIDs.get(conNode_baseID);
            d = (conNode_rdfID == null) ? null : rdfDoc.getForwardDifferences().get(conNode_rdfID);            
			if(d == null){
				d = new Difference();
				
				// The issued id may carry appended digits when the base id is already taken in the
				// store. It is remembered so the lookup above can find this node again.
				String rdfID = generateUniqueRDFID(conNode_baseID);
				conNodeRDFIDs.put(conNode_baseID, rdfID);
				d.setRdfID(rdfID);
				rdfDoc.addForwardDifferences(d);
				d.setClassURI(conNode);
                d.setNewInstance(true);
                
                prop = new RDFPropValue();
                prop.setAssociation(false);
                prop.setProperty(propertyName);
                // The node's name is the base id, not the issued id.
                prop.setValue(conPoint_rdfID[0]+"."+conPoint_rdfID[1]);
                d.addProperties(new RDFPropValue[]{prop});

                prop = new RDFPropValue();
                prop.setAssociation(false);
                prop.setProperty(description);
                // The description joins both equipment names; for example, Pump and Valve give
                // Pump_to_Valve.
                prop.setValue(equipmentDetails[0].getPropertyValue(propertyName)+"_to_"+equipmentDetails[1].getPropertyValue(propertyName));
                d.addProperties(new RDFPropValue[]{prop});
                
                prop = new RDFPropValue();
                prop.setAssociation(true);
                prop.setProperty(conNodeToConPoint);
                prop.setValue(conPoint_rdfID[0]);
                d.addProperties(new RDFPropValue[]{prop});

                prop = new RDFPropValue();
                prop.setAssociation(true);
                prop.setProperty(conNodeToConPoint);
                prop.setValue(conPoint_rdfID[1]);
                d.addProperties(new RDFPropValue[]{prop});													                
			}			
			
			// The to point is written after the node, whether or not the node was just created.
			createForwardConnectionDifference_ConnectionPoint(con, equipment_rdfID[1], conPoint_rdfID[1], newConPoint2, equipmentDetails[1], connectionPointDetails[1], false);
		}
		
		/**
		 * newConPoint marks a new point. New points get a name and an equipment link. Every call
		 * appends conPointType. For an existing point, its current conPointType is also recorded
		 * in a reverse difference so the old value is replaced.
		 */
		private void createForwardConnectionDifference_ConnectionPoint(Connection con, String equipment_rdfID, String conPoint_rdfID, boolean newConPoint,InstanceDetail equipmentDetail, InstanceDetail conPointDetail, boolean from){
			RDFPropValue prop = null;        
			// One forward difference per point id is shared by every connection in the run that
			// uses that point.
			Difference d = rdfDoc.getForwardDifferences().get(conPoint_rdfID);  
			boolean newDifference = false; 
			if(d == null){
			    newDifference = true;
				d = new Difference();
				d.setRdfID(conPoint_rdfID);
				d.setClassURI(conPoint);
                d.setNewInstance(newConPoint);
                if(newConPoint){
                    prop = new RDFPropValue();
                    prop.setAssociation(false);
                    prop.setProperty(propertyName);
    				if(from) prop.setValue(con.getFromConPoint());
                    else prop.setValue(con.getToConPoint());
                    d.addProperties(new RDFPropValue[]{prop});
                }
			}
            // The name is set only when the difference is first made, while the equipment link for
            // a new point is appended on each call.
            if(newConPoint){
                prop = new RDFPropValue();
                prop.setAssociation(true);
                prop.setProperty(conPointToEquip);
                prop.setValue(equipment_rdfID);
                d.addProperties(new RDFPropValue[]{prop});
            }
            
            prop = new RDFPropValue();
            prop.setAssociation(false);
            prop.setProperty(conPointType);
            prop.setValue(con.getConType());
			d.addProperties(new RDFPropValue[]{prop});
			// A new difference is registered here, after its properties are added. It always holds
			// at least the type value, so every new one is registered.
			if(newDifference == true && d.getProperties() != null && d.getProperties().length > 0)rdfDoc.addForwardDifferences(d);

			// Existing points also get a reverse difference keyed by the same id. It holds the
			// stored type that the new value replaces.
			if(newConPoint == false){
				d = rdfDoc.getReverseDifferences().get(conPoint_rdfID);            
				if(d == null){
					d = new Difference();
					d.setRdfID(conPoint_rdfID);
					rdfDoc.addReverseDifferences(d);
					d.setClassURI(conPoint);
	                d.setNewInstance(false);
				}
	            
	            // A missing or empty stored type is not recorded.
	            if((conPointDetail.getPropertyValue(conPointType) != null) && (conPointDetail.getPropertyValue(conPointType).length() > 0)){
	                prop = new RDFPropValue();
	                prop.setAssociation(false);
	                prop.setProperty(conPointType);
	                prop.setValue(conPointDetail.getPropertyValue(conPointType));
	                d.addProperties(new RDFPropValue[]{prop});		                		                
	            }
			}            
		}
			
		private void processCreateMeasurement(Measurement m)throws RDFGeneratorException{
			logger.info("processCreateMeasurement:starts");
			String transmitter_rdfID = m.getRsmID(); //RSM ID here is transmitter ID

			try{
			    RsmJDBCHelper helper = RsmJDBCHelper.getInstance();
			    // The RSM id is resolved as a URI. A null result adds an alert and skips this
			    // measurement without throwing.
			    transmitter_rdfID = helper.getRDF_ID(new String[]{transmitter_rdfID})[0];
			    if(transmitter_rdfID == null){
			        alerts.add("Measurement:("+m.getMeasurementID()+") Could not get the rdfID for the transmitter");
			        return;
			    }
			    // The store is queried with the original RSM id, not the resolved RDF id. A
			    // transmitter that already has a measurement is skipped with an alert, which also
			    // blocks output.
			    QueryResponse queryResp = RSMHelper.checkIfTransmitterHaveMeasurement(m.getRsmID());
			    if((queryResp.getInstances() != null) && (queryResp.getInstances().length > 0)){
			        alerts.add("Measurement:("+m.getMeasurementID()+") The given transmitter already has a measurement");
			        return;
				}else{
				    createMeasurementForwardDifference(m, transmitter_rdfID);
				}
			}catch(SQLException sqle){
			    logger.warning(sqle.getMessage());
			    throw new RDFGeneratorException("SQLException", sqle.getMessage(), sqle.getLocalizedMessage());
			}catch(javax.naming.NamingException ne){
			    logger.warning(ne.getMessage());
			    throw new RDFGeneratorException("NamingException", ne.getMessage(), ne.getLocalizedMessage());
			}catch(PreBuildQueryException pbe){
			    logger.warning(pbe.getMessage());
			    throw new RDFGeneratorException("PreBuildQueryException", pbe.getMessage(), pbe.getLocalizedMessage());			    
			}catch(GenericServiceFault gsf){
			    logger.warning(gsf.getMessage());
			    throw new RDFGeneratorException(gsf.getErrorCode(), gsf.getMessage(), gsf.getLocalizedMessage());
			}
			logger.info("processCreateMeasurement:ends");
		}

		private void createMeasurementForwardDifference(Measurement m, String transmitter_rdfID){
			//Forward differences
			String measurement_rdfID = transmitter_rdfID+"."+m.getTagID();
			String measurementValue_rdfID = measurement_rdfID+".MV."+m.getName();
			String deadBand_rdfID = measurementValue_rdfID+".DB";


			//Measurement         			

			Difference d = rdfDoc.getForwardDifferences().get(measurement_rdfID);
			RDFPropValue prop = null;

			// Each of the three differences is made only if its id is not already among the
			// forward differences, so a repeat of the same ids in this run adds nothing.
			if(d == null){
				d = new Difference();
				d.setClassURI(measurement);
				d.setRdfID(measurement_rdfID);
                d.setNewInstance(true);
				rdfDoc.addForwardDifferences(d);
            
				prop = new RDFPropValue();
				prop.setAssociation(false);
				prop.setProperty(propertyName);
				prop.setValue(m.getName());
				d.addProperties(new RDFPropValue[]{prop});            

                prop = new RDFPropValue();
                prop.setAssociation(false);
                prop.setProperty(measurementDatatype);
                // The type is stored exactly as given. Its case matters only for the dead band
                // choice below, which ignores it.
                prop.setValue(m.getType());
                d.addProperties(new RDFPropValue[]{prop});
                
                prop = new RDFPropValue();
                prop.setAssociation(false);
                prop.setProperty(measurementUOM);
                prop.setValue(m.getUom());
                d.addProperties(new RDFPropValue[]{prop});                   

				prop = new RDFPropValue();
				prop.setAssociation(true);
				prop.setProperty(measurementToEquipment);
				prop.setValue(transmitter_rdfID);
				d.addProperties(new RDFPropValue[]{prop});            				
			}   

			//Measurement Value         			

			d = rdfDoc.getForwardDifferences().get(measurementValue_rdfID);
			prop = null;

			if(d == null){
				d = new Difference();
				d.setClassURI(measurementValue);
				d.setRdfID(measurementValue_rdfID);
                d.setNewInstance(true);
				rdfDoc.addForwardDifferences(d);
            
				prop = new RDFPropValue();
				prop.setAssociation(false);
				prop.setProperty(propertyName);
				// The tag id serves as both the name and the alias of the measurement value.
				prop.setValue(m.getTagID());
				d.addProperties(new RDFPropValue[]{prop});

				prop = new RDFPropValue();
				prop.setAssociation(false);
				prop.setProperty(propertyAlias);
				prop.setValue(m.getTagID());
				d.addProperties(new RDFPropValue[]{prop});                	
                
				prop = new RDFPropValue();
				prop.setAssociation(true);
				prop.setProperty(mvToMeasurement);
				prop.setValue(measurement_rdfID);
				d.addProperties(new RDFPropValue[]{prop});            				
			}   

			
			//DeadBand- these values are not validated.
			DeadBand db = m.getDeadBand();
			// The dead band kind follows the measurement type, ignoring case. Real and integer
			// each get their own class and limit properties; any other type gets no dead band
			// difference.
			if(m.getType().equalsIgnoreCase("real")){
				createRealDeadbandDifference(db, deadBand_rdfID, measurementValue_rdfID);
			}
			else if(m.getType().equalsIgnoreCase("integer")){
				createIntegerDeadbandDifference(db, deadBand_rdfID, measurementValue_rdfID);
			}else{
				logger.info("The measurement type is neither real, nor integer");
			}
		}
		
		/**
		 * Writes the four limits under the real dead band terms, each as the string form of its
		 * getter, plus the link to the measurement value. A null dead band, or an id already
		 * present, adds nothing. The low limit is read with getLilimit.
		 */
		private void createRealDeadbandDifference(DeadBand db, String deadBand_rdfID, String measurementValue_rdfID){
				Difference d = null;
				RDFPropValue prop = null;
				
				if(db != null ){
					d = rdfDoc.getForwardDifferences().get(deadBand_rdfID);
					prop = null;
					
					if(d == null){
						d = new Difference();
						d.setClassURI(deadBand_real);
						d.setRdfID(deadBand_rdfID);
	                    d.setNewInstance(true);
						rdfDoc.addForwardDifferences(d);

						prop = new RDFPropValue();
						prop.setAssociation(false);
						prop.setProperty(real_db_hhlimit);
						prop.setValue(db.getHhlimit()+"");
						d.addProperties(new RDFPropValue[]{prop});

						prop = new RDFPropValue();
						prop.setAssociation(false);
						prop.setProperty(real_db_hilimit);
						prop.setValue(db.getHilimit()+"");
						d.addProperties(new RDFPropValue[]{prop});

						prop = new RDFPropValue();
						prop.setAssociation(false);
						prop.setProperty(real_db_lllimit);
						prop.setValue(db.getLllimit()+"");
						d.addProperties(new RDFPropValue[]{prop});

						prop = new RDFPropValue();
						prop.setAssociation(false);
						prop.setProperty(real_db_lowlimit);
						prop.setValue(db.getLilimit()+"");
						d.addProperties(new RDFPropValue[]{prop});
                        

						prop = new RDFPropValue();
						prop.setAssociation(true);
						prop.setProperty(deadBandToMV);
						prop.setValue(measurementValue_rdfID);
						d.addProperties(new RDFPropValue[]{prop});                	
					}
				}    
		}
		
		/**
		 * Same as the real form, but under the integer terms and with each limit cast to int
		 * before it is written. A fractional limit loses its fraction, so 12.9 becomes 12 and -3.7
		 * becomes -3.
		 */
		private void createIntegerDeadbandDifference(DeadBand db, String deadBand_rdfID, String measurementValue_rdfID){
				Difference d = null;
				RDFPropValue prop = null;
				
				if(db != null ){
					d = rdfDoc.getForwardDifferences().get(deadBand_rdfID);
					prop = null;
					
					if(d == null){
						d = new Difference();
						d.setClassURI(deadBand_int);
						d.setRdfID(deadBand_rdfID);
	                    d.setNewInstance(true);
						rdfDoc.addForwardDifferences(d);

						prop = new RDFPropValue();
						prop.setAssociation(false);
						prop.setProperty(int_db_hhlimit);
						prop.setValue((int)db.getHhlimit()+"");
						d.addProperties(new RDFPropValue[]{prop});

						prop = new RDFPropValue();
						prop.setAssociation(false);
						prop.setProperty(int_db_hilimit);
						prop.setValue((int)db.getHilimit()+"");
						d.addProperties(new RDFPropValue[]{prop});

						prop = new RDFPropValue();
						prop.setAssociation(false);
						prop.setProperty(int_db_lllimit);
						prop.setValue((int)db.getLllimit()+"");
						d.addProperties(new RDFPropValue[]{prop});

						prop = new RDFPropValue();
						prop.setAssociation(false);
						prop.setProperty(int_db_lowlimit);
						prop.setValue((int)db.getLilimit()+"");
						d.addProperties(new RDFPropValue[]{prop});
                        

						prop = new RDFPropValue();
						prop.setAssociation(true);
						prop.setProperty(deadBandToMV);
						prop.setValue(measurementValue_rdfID);
						d.addProperties(new RDFPropValue[]{prop});                	
					}
				}    
		}		
		
		/**
		 * Returns the given id as soon as the store maps it to no URI, whether null or empty.
		 * Otherwise it appends a random number and checks again, repeating until a free id turns
		 * up. For example, a taken CP1.CP2 might become CP1.CP242, and if that is also taken,
		 * CP1.CP24217.
		 */
		private String generateUniqueRDFID(String rdfID)throws SQLException, javax.naming.NamingException{
		    do{
		        String uri = RsmJDBCHelper.getInstance().getURIFromRDFId(new String[]{rdfID})[0];
		        if((uri == null) || (uri != null && uri.equals(""))){
		            return rdfID; //uri is unique
		        }

		        // Math.random() is below 1, so the cast yields 0 to 99. The digits are appended,
		        // so the id grows with every retry.
		        int random = (int) (Math.random()*100);
		        rdfID = rdfID + random;
		    }while(true);
		}
	}
}
