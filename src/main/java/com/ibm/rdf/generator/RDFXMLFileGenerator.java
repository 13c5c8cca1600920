/*
 * Writes an RDFDocument out as an RDF/XML difference-model file. The constructor builds an empty
 * DOM and keeps the RDFDocument. convertToXML fills the DOM with rdf:RDF, a dm:DifferenceModel and
 * the three statement groups, turning each Difference into an element named by its class URI with
 * one child per property. serializeDoc then writes the DOM, indented and UTF-8, to the
 * JNDI-configured directory under the document's file name. The JNDI name is fixed once at class
 * load, and the resolved path is cached in a static field.
 */
package com.ibm.rdf.generator;

import com.ibm.iif.ims.adapt.config.RsmConfig;
import com.ibm.rdf.dto.Difference;
import com.ibm.rdf.dto.RDFDocument;
import com.ibm.rdf.dto.RDFGeneratorException;
import com.ibm.rdf.dto.RDFPropValue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class RDFXMLFileGenerator {
	
	
	/**********************************
	 * Begin statics
	 **********************************/

	private static final String COPYRIGHT = "(C) Copyright Example Company 2007, 2008.";
	
	private static Logger logger=Logger.getLogger("com.ibm.rdf.generator.RDFXMLFileGenerator");
	
	private static final String JNDI_RDF_DIRECTORY;
	private static String rdfDirectory=null;
	
	static{
		
		// Runs once at class load: if the rdfDirectory context parameter is present, its value
		// replaces the default JNDI name; otherwise only a warning is logged and the default is
		// kept.
		HashMap params = new RsmConfig().getContextParameters("GenericServiceConfig");
		String jndiName = "java:comp/env/iif/rdfgenerator/directory";

		if (params.get("rdfDirectory") != null) {
			jndiName = (String) params.get("rdfDirectory");
		} else {
			logger.warning("The property rdfDirectory is not set in GenericServiceConfig");
		}
		JNDI_RDF_DIRECTORY = jndiName;
	}
	
	/**
	 * On first success the looked-up URL's path is cached, e.g. "file:/data/rdf/" gives
	 * "/data/rdf/"; the file name is appended directly, so the bound URL should end with a slash.
	 * A null lookup result leaves the cache empty, so the next call looks up again, and naming
	 * failures become RDFGeneratorException with code "NamingException".
	 */
	private static String getRDFDirectory() throws RDFGeneratorException{
		 
		 try {
			if (rdfDirectory==null){
				 InitialContext ic=new InitialContext();
				 URL url=(URL)ic.lookup(JNDI_RDF_DIRECTORY);
				 
				 if (url!=null)
					 rdfDirectory=url.getPath();			 
			}
		} catch (NamingException e) {			
			logger.warning(e.getMessage());
			throw new RDFGeneratorException("NamingException",e.getMessage(),e.getLocalizedMessage());
		}
		
		return rdfDirectory;
		 
	 }
	
	
	/**********************************
	 * Begin non-statics
	 **********************************/
	private Document  		doc					= null;
	private RDFDocument 	rdfDoc				= null;
		
	/**
	 * initialize runs first and throws on parser configuration failure, so no generator exists
	 * without a DOM.
	 */
	public RDFXMLFileGenerator(RDFDocument rdfDoc) throws RDFGeneratorException{
		logger.info("RDFXMLFileGenerator:initialize()");
		initialize();
		this.rdfDoc = rdfDoc;
	}

	private void initialize() throws RDFGeneratorException{
		try {			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.newDocument();
			logger.fine("initialize successful");
		} catch (ParserConfigurationException e) {
			logger.warning(e.getMessage());
			throw new RDFGeneratorException("ParserConfigurationException",e.getMessage(),e.getLocalizedMessage());
		}
	}
	
	public void convertToXML(){
		logger.info("convertToXML:starts");
		// Later elements are made with createElement and prefixed names, so the cim, dm and rdf
		// prefixes resolve only through the xmlns attributes written on this root; a second call
		// would add a second root, which DOM rejects, so convert once per generator.
		Element docElement=doc.createElementNS("http://www.w3.org/1999/02/22-rdf-syntax-ns#","rdf:RDF");
		
		doc.appendChild(docElement);
		docElement.setAttribute("xmlns:cim", "http://iec.ch/TC57/2001/CIM-schema-cim10#");
		docElement.setAttribute("xmlns:dm","http://iec.ch/2002/schema/CIM_difference_model#" );
		docElement.setAttribute("xmlns:rdf","http://www.w3.org/1999/02/22-rdf-syntax-ns#");
		
		Element differenceModel = doc.createElement("dm:DifferenceModel");
		differenceModel.setAttribute("about", "");	
		docElement.appendChild(differenceModel);	
		
		Element differences = doc.createElement("dm:preconditions");
		differences.setAttribute("parseType", "Statements");
		differenceModel.appendChild(differences);
		// The groups always appear in the order preconditions, forward, reverse; within a group
		// the order comes from the hash table.
		convertDifferences(differences,rdfDoc.getPreConditionsAsArray());
		
		differences = doc.createElement("dm:forwardDifferences");
		differences.setAttribute("parseType", "Statements");
		differenceModel.appendChild(differences);
		convertDifferences(differences,rdfDoc.getForwardDifferenceAsArray());		
		
		differences = doc.createElement("dm:reverseDifferences");
		differences.setAttribute("parseType", "Statements");
		differenceModel.appendChild(differences);
		convertDifferences(differences,rdfDoc.getReverseDifferencesAsArray());		
		
		logger.info("convertToXML:ends");			
	}
	
	private void convertDifferences(Element difference,Difference[] differences){
		if (differences!=null){
			for (int i = 0; i < differences.length; i++) {
				Element dif = convertDifference(differences[i]);
				difference.appendChild(dif);
			}
		}		
	}
	
	private Element convertDifference(Difference difference){
		// The class URI is used as the element name, so it must be a legal XML name such as
		// "cim:Switch"; otherwise createElement throws DOMException.
		Element dif = doc.createElement(difference.getClassURI());			
		
		// A new instance declares its ID, as in rdf:ID="_12", while an existing one refers to it,
		// as in rdf:about="#_12".
		if(difference.isNewInstance()){
			dif.setAttribute("rdf:ID", difference.getRdfID());
		}
		else{
			dif.setAttribute("rdf:about", "#" + difference.getRdfID());
		}
		
		// Each getProperties call builds a fresh array, and the indices line up across calls
		// because the table does not change during the loop.
		for (int i = 0; i < difference.getProperties().length; i++) {
			Element prop = convertRDFPropValue(difference.getProperties()[i]);
			dif.appendChild(prop);
		}	
		
		return dif;
	}
	
	private Element convertRDFPropValue(RDFPropValue property){
		Element prop = doc.createElement(property.getProperty());
	
		// Plain values become text content, while an association becomes an empty element pointing
		// at its target, e.g. value "_7" gives rdf:resource="#_7".
		if(!property.isAssociation()){
			Text txt = doc.createTextNode(property.getValue());
			prop.appendChild(txt);
		}
		else{
			prop.setAttribute("rdf:resource", "#"+property.getValue());
		}
		return prop;
	}
	
	/**
	 * Writes the generator's own DOM, so convertToXML must run first or the DOM has no root
	 * element.
	 */
	public void serializeDoc() throws TransformerException, UnsupportedEncodingException, FileNotFoundException, RDFGeneratorException{
		formatIndent(doc);
	}
	
	public void formatIndent(Document xmlNode) throws RDFGeneratorException {  	
    	Writer fileWriter = null;  
    	XMLSerializer serializer = null;  
    	OutputFormat outFormat = null;  
    	try {
    	    System.out.println("********"+getRDFDirectory()+rdfDoc.getRdfFileName());
    		// Directory and file name are joined without a separator, e.g. "/data/rdf/" + "x.rdf";
    		// an existing file is overwritten, and a missing directory raises
    		// FileNotFoundException, caught below as an IOException.
    		File f = new File(getRDFDirectory()+rdfDoc.getRdfFileName());  
        	fileWriter = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");  
       
        	serializer = new XMLSerializer();  
            outFormat = new OutputFormat();  
           
            outFormat.setEncoding("UTF-8");  
            outFormat.setVersion("1.0");  
            outFormat.setIndenting(true);  
          
            serializer.setOutputCharStream(fileWriter);  
            serializer.setOutputFormat(outFormat);  
           
            serializer.serialize(xmlNode);  
            // Closing here flushes the output inside the try; closing again in finally has no
            // effect on an already closed Writer.
            fileWriter.close(); 
            
    	} catch (IOException e) {
			logger.info(e.getMessage());
			// Every IOException from opening, writing or closing is rethrown with code
			// "IOException".
			throw new RDFGeneratorException("IOException",e.getMessage(),e.getLocalizedMessage());
			
		} finally {
			try {
				if (fileWriter != null) fileWriter.close();
			} catch (IOException e) {
				// A failure on this second close is only logged, so it cannot replace an exception
				// already thrown from the try.
				logger.info(e.getMessage());
			}
		}  
	}	
	
		
}
