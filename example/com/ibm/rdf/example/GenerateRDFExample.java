package com.ibm.rdf.example;

import com.ibm.objgraph.ObjectGraphs;
import com.ibm.objgraph.ObjectGraphsDocument;
import com.ibm.rdf.dto.GenerateRDFStatus;
import com.ibm.rdf.generator.IncrementalRDFGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.Connection;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.h2.tools.RunScript;

/**
 * Runs the incremental RDF generator on an object-graphs file, doing the part of its host (an
 * application server): simple-jndi's in-memory JNDI holds the resources that the server would
 * supply, and an in-memory H2 database holds the uri-to-RDF-id table.
 *
 * Arguments: the object-graphs XML file, the model XML file of the query stand-in, a SQL file of
 * rows for smsmodel.agg_resourceids, and the directory for the RDF file.
 */
public class GenerateRDFExample {
	
	private static final String COPYRIGHT = "(C) Copyright Example Company 2007, 2008.";

	public static void main(String[] args) throws Exception {
		File rdfDirectory = new File(args[3]);
		DataSource ds = bindHostResources(new File(args[1]).toURI().toURL(), rdfDirectory);
		// The rows can only go in after bindHostResources has created the table.
		runScript(ds, new FileInputStream(args[2]));

		ObjectGraphs objGraphs = ObjectGraphsDocument.Factory.parse(new File(args[0])).getObjectGraphs();
		GenerateRDFStatus status = new IncrementalRDFGenerator().generateRDF(objGraphs);

		System.out.println("Success: " + status.isSuccess());
		// The file name is null when no file was written, as on a failed run or one with nothing
		// to change.
		if (status.getRdfFileName() != null) {
			System.out.println("RDF file: " + new File(rdfDirectory, status.getRdfFileName()).getPath());
		}
		if (status.getAlerts() != null) {
			for (String alert : status.getAlerts()) {
				System.out.println("Alert: " + alert);
			}
		}
		if (status.getException() != null) {
			System.out.println("Exception: " + status.getException().getErrorCode() + ": " + status.getException().getMessage());
		}
	}

	/**
	 * Binds what the host supplies: the DataSource of a new in-memory database with the shipped
	 * table schema, the shipped vocabulary, the output directory (made when missing) and the model
	 * file of the query stand-in.
	 * @return the DataSource, for the rows of smsmodel.agg_resourceids
	 */
	public static DataSource bindHostResources(URL model, File rdfDirectory) throws Exception {
		// simple-jndi keeps bindings in memory; with shared set to true every new InitialContext
		// sees one namespace, so whatever later creates its own context finds what is bound here.
		// Both properties must be set before the first InitialContext is made.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.osjava.sj.MemoryContextFactory");
		System.setProperty("org.osjava.sj.jndi.shared", "true");

		JdbcDataSource ds = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes;
		// without it the schema would vanish when runScript closes its connection.
		ds.setURL("jdbc:h2:mem:rsm;DB_CLOSE_DELAY=-1");
		runScript(ds, GenerateRDFExample.class.getResourceAsStream("/agg_resourceids.sql"));

		rdfDirectory.mkdirs();
		InitialContext ic = new InitialContext();
		ic.bind("java:comp/env/jdbc/modelMgmtDataSrc", ds);
		ic.bind("java:comp/env/rsmws/rsmUFQL", GenerateRDFExample.class.getResource("/RsmUfqlVocabulary.properties"));
		// the generator appends the file name to this path, so it ends with '/'
		ic.bind("java:comp/env/iif/rdfgenerator/directory", rdfDirectory.getAbsoluteFile().toURI().toURL());
		ic.bind("java:comp/env/rsmws/pbqModel", model);
		return ds;
	}

	/**
	 * Reads the script as UTF-8, and closes both the stream and the connection even when the
	 * script fails.
	 */
	private static void runScript(DataSource ds, InputStream script) throws Exception {
		Connection conn = ds.getConnection();
		try {
			RunScript.execute(conn, new InputStreamReader(script, "UTF-8"));
		} finally {
			script.close();
			conn.close();
		}
	}
}
