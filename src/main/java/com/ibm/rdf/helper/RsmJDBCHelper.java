package com.ibm.rdf.helper;

import com.ibm.iif.ims.adapt.config.RsmConfig;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * To get the JDBC connection and map between resource ids and RDF ids.
 */
public class RsmJDBCHelper {

	  private static final String COPYRIGHT =
		"(C) Copyright Example Corporation 2007, 2008.";
	    
	  private static Logger logger = Logger.getLogger(RSMHelper.class.getName());
	  private static final String JNDI_JDBC_GDAMODEL_DS;
	  private static RsmJDBCHelper helper = null;
	  private static DataSource ds = null;
		static {
			//Get configurable data source JNDI name out of run-time config
			HashMap map = new RsmConfig().getContextParameters("GenericServiceConfig");
			String modelMgmtDS = "java:comp/env/jdbc/modelMgmtDataSrc";//default value
			// The JNDI name falls back to the default when the config map has no gdaModelDS entry;
			// it is fixed once at class load.
			if (map.get("gdaModelDS") != null) {
				modelMgmtDS = (String) map.get("gdaModelDS");
			} else {
				logger.warning("The property gdaModelDS is not set in GenericServiceConfig");
			}			
			JNDI_JDBC_GDAMODEL_DS = modelMgmtDS;			
		}

	  public static RsmJDBCHelper getInstance()
	  {
	     // Lazy creation without synchronization, so two threads can each build an instance; the
	     // object holds no per-instance state, so either one works.
	     if(helper == null)
	    	 helper = new RsmJDBCHelper();	
	    
	    return helper;
	  }
	  
	  private RsmJDBCHelper() {} 
	  

	  private void initialize() throws SQLException, NamingException {
		  // Creates the Initial context and ds and stored in the class variable
		  InitialContext ic = new InitialContext();	
		  ds=(DataSource)ic.lookup(RsmJDBCHelper.JNDI_JDBC_GDAMODEL_DS); 
		  
	  }

	  /**
	   * Method to get the Data Source object
	   * @return
	   * @throws SQLException
	   * @throws NamingException
	   */
	  private DataSource getDataSource() throws SQLException, NamingException {
		  // The data source is looked up once and cached in a static field shared by all
		  // instances; a failed lookup leaves it null so the next call retries.
		  if(ds == null)
			  initialize();
		  
		  return ds;
	  }

	  
	  /**
	   * Gets the RDF ids using the resource ids(uri)
	   * @param uri resource ids
	   * @return
	   * @throws SQLException
	   * @throws NamingException
	   */
	  public String[] getRDF_ID(String[] uri) throws SQLException, NamingException {
		    if(uri.length == 0)
		    	return new String[0];
		    Connection conn = null;
		    PreparedStatement stmt = null;
		    ResultSet rset = null;
		    Hashtable<String,String> rdfIDs=null;

		    try {
			    // get a pooled connection
			    conn = getDataSource().getConnection();
			    // The placeholder list is built to match the input size, e.g. three uris give
			    // "in(?,?,?)".
			    String[] rdfID=new String[uri.length];
			    String query="select rdf_id,uri from smsmodel.agg_resourceids where uri in(";
			    for(int i=0;i<uri.length;i++) {
			    	query+="?";
			    	if((i+1)<uri.length)
			    		query+=",";
			    }
			    query+=")";
			    stmt = conn.prepareStatement(query);
			    for(int i=0;i<uri.length;i++) {
			    	stmt.setString(i+1, uri[i]);
			    }
			    rset = stmt.executeQuery();

			    //Array of RDF_ID will be returned in the same order as the uri array passed to this method
			    //The records are kept in a Hash table and then fetched based on the uri passed by user.
			    //The data is returned in the same index as the uri passed by the user
			    rdfIDs=new Hashtable<String,String>();

				while (rset.next()) {
					  // Rows are keyed by uri; if the table holds several rows for one uri, the
					  // last one read wins. A null uri or rdf_id column makes Hashtable.put throw
					  // NullPointerException.
					  rdfIDs.put(rset.getString(2), rset.getString(1));
				  };
			  
				for(int j=0;j<uri.length;j++) {
					// Results line up with the input by index; an input uri with no match gives
					// null at that position, and duplicate inputs get the same value.
					rdfID[j]=rdfIDs.get(uri[j]);
				}
					
		    return rdfID;
		    } 
		    finally {
		    	//close the connection related objects
		    	if (rset != null)
		    		rset.close();
		    	// Resources are closed in reverse order of opening; if one close throws, the later
		    	// ones are skipped.
		    	if (stmt != null)
		    		stmt.close();
		    	if (conn != null)
		    		conn.close();
		    } //finally		  
	  }
	  
	  
	  
	  /**
	   * Gets the Resource ids(uri) using the RDF ids
	   * @param rdfID RDF ids
	   * @return
	   * @throws SQLException
	   * @throws NamingException
	   */
	  public String[] getURIFromRDFId(String[] rdfID) throws SQLException, NamingException { 
		    // The result array is sized before any database work, so a null input fails here
		    // before a connection is taken.
		    String[] uri=new String[rdfID.length];
		    if(rdfID.length == 0)
		    	return uri;
		    Connection conn = null;
		    PreparedStatement stmt = null;
		    ResultSet rset = null;
		    Hashtable<String,String> uris=null;

		    try {
			    // get a pooled connection
			    conn = getDataSource().getConnection();
			     
			    String query="select uri,rdf_id from smsmodel.agg_resourceids where rdf_id in(";
			    for(int i=0;i<rdfID.length;i++) {
			    	query+="?";
			    	if((i+1)<rdfID.length)
			    		query+=",";
			    }
			    query+=")";
			    stmt = conn.prepareStatement(query);
			    for(int i=0;i<rdfID.length;i++) {
			    	stmt.setString(i+1, rdfID[i]);
			    }
			    rset = stmt.executeQuery();

			    //Array of UIDs will be returned in the same order as the RDF_ID array which is passed to this method
			    //The records are kept in a Hash table and then fetched based on the rdfID passed by user.
			    //The data is returned in the same index as the rdfID passed by the user

			    uris=new Hashtable<String,String>();
				while (rset.next()) {
					  // Keyed by rdf_id so results can be put back in input order; duplicate
					  // rdf_id rows keep the last uri read.
					  uris.put(rset.getString(2), rset.getString(1));
				  };
			  
				for(int j=0;j<rdfID.length;j++) {
					// An rdf_id with no matching row leaves null at that index.
					uri[j]=uris.get(rdfID[j]);
				}
					
		    
		    return uri;
		    } 
		    finally {
		    	//close the connection related objects
		    	if (rset != null)
		    		rset.close();
		    	if (stmt != null)
		    		stmt.close();
		    	if (conn != null)
		    		conn.close();
		    } //finally	  
	  }	  


}
