package com.ibm.rdf;

import com.ibm.objgraph.ObjectGraphsDocument;
import com.ibm.rdf.dto.GenerateRDFStatus;
import com.ibm.rdf.example.GenerateRDFExample;
import com.ibm.rdf.generator.IncrementalRDFGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Does the host's part once for the test JVM, as the example does, and builds the model, the rows
 * and the object graphs that a test runs the generator on; reads back the RDF file it wrote.
 */
public class HostFixture {

	public static final File RDF_DIRECTORY;
	private static final File MODEL;
	private static final DataSource DS;

	static {
		// Runs once per JVM, so every test shares one JNDI namespace, one database and one RDF
		// directory; each test must set the model and rows it relies on.
		try {
			File dir = Files.createTempDirectory("rdfgen").toFile();
			RDF_DIRECTORY = new File(dir, "rdf");
			MODEL = new File(dir, "model.xml");
			// The model file need not exist yet; model() writes it before each run.
			DS = GenerateRDFExample.bindHostResources(MODEL.toURI().toURL(), RDF_DIRECTORY);
		} catch (Exception e) {
			// A static initializer cannot throw a checked exception. Wrapping it makes the class
			// fail to load for every test that uses it.
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * @param items properties as "name=value", links as "->uri"
	 */
	public static String instance(String uri, String type, String... items) {
		// Values go into single-quoted attributes without escaping, so they must not contain ', <
		// or &.
		String xml = "<instance uri='" + uri + "' type='" + type + "'>";
		for (String item : items) {
			// A property item must contain '='; it is split at the first one, so "a=b=c" gives
			// name a and value b=c.
			if (item.startsWith("->")) xml += "<link uri='" + item.substring(2) + "'/>";
			else xml += "<property name='" + item.substring(0, item.indexOf('=')) + "' value='" + item.substring(item.indexOf('=') + 1) + "'/>";
		}
		return xml + "</instance>";
	}

	public static String equipment(String uri, String name, String... links) {
		// Slot 0 holds the name and the links move up one, so two links give an array of three.
		String[] items = new String[links.length + 1];
		items[0] = "cim:Naming.name=" + name;
		for (int i = 0; i < links.length; i++) items[i + 1] = "->" + links[i];
		return instance(uri, "cim:Equipment", items);
	}

	public static void model(String... instances) throws Exception {
		Writer w = new OutputStreamWriter(new FileOutputStream(MODEL), "UTF-8");
		w.write("<?xml version='1.0' encoding='UTF-8'?><model>" + String.join("", instances) + "</model>");
		w.close();
	}

	/**
	 * Replaces the rows of smsmodel.agg_resourceids.
	 * @param uriAndRDFIDs uri, rdf_id, uri, rdf_id, ...
	 */
	public static void rows(String... uriAndRDFIDs) throws Exception {
		// Deletes all earlier rows first, so rows from one test never reach the next.
		Connection conn = DS.getConnection();
		try {
			conn.prepareStatement("DELETE FROM smsmodel.agg_resourceids").executeUpdate();
			PreparedStatement stmt = conn.prepareStatement("INSERT INTO smsmodel.agg_resourceids (rdf_id, uri) VALUES (?, ?)");
			// Needs an even number of arguments; an odd count throws
			// ArrayIndexOutOfBoundsException on the last pair.
			for (int i = 0; i < uriAndRDFIDs.length; i += 2) {
				// Parameter 1 is rdf_id, so it takes the second of each pair: rows("urn:E1",
				// "_E1") stores _E1 for urn:E1.
				stmt.setString(1, uriAndRDFIDs[i + 1]);
				stmt.setString(2, uriAndRDFIDs[i]);
				stmt.executeUpdate();
			}
		} finally {
			conn.close();
		}
	}

	/**
	 * @param uris absent point URIs are null
	 */
	public static String connection(String id, String operation, String from, String fromPoint, String fromURI, String to, String toPoint, String toURI, String conType) {
		return "<connection><connectionID>" + id + "</connectionID><operation>" + operation + "</operation>"
				+ "<fromRSMID>" + from + "</fromRSMID><fromConPoint>" + fromPoint + "</fromConPoint>"
				+ (fromURI == null ? "" : "<fromConPointURI>" + fromURI + "</fromConPointURI>")
				+ "<toRSMID>" + to + "</toRSMID><toConPoint>" + toPoint + "</toConPoint>"
				+ (toURI == null ? "" : "<toConPointURI>" + toURI + "</toConPointURI>")
				+ "<conType>" + conType + "</conType></connection>";
	}

	/**
	 * @param deadBand hhlimit, hilimit, lllimit, lilimit; none for no deadband
	 */
	public static String measurement(String id, String transmitter, String tag, String name, String type, String uom, double... deadBand) {
		// deadBand needs no values or at least four: one to three throw, and any beyond four are
		// ignored. Doubles print as Java renders them, so 900 becomes "900.0".
		return "<measurement><measurementID>" + id + "</measurementID><rsmID>" + transmitter + "</rsmID>"
				+ "<tagID>" + tag + "</tagID><name>" + name + "</name><type>" + type + "</type><uom>" + uom + "</uom>"
				+ (deadBand.length == 0 ? "" : "<deadBand><hhlimit>" + deadBand[0] + "</hhlimit><hilimit>" + deadBand[1]
						+ "</hilimit><lllimit>" + deadBand[2] + "</lllimit><lilimit>" + deadBand[3] + "</lilimit></deadBand>")
				+ "</measurement>";
	}

	/**
	 * @param connections the connection elements, or null for no connections element
	 * @param measurements likewise
	 */
	public static String graph(String connections, String measurements) {
		return "<objectGraph><instances/>"
				+ (connections == null ? "" : "<connections>" + connections + "</connections>")
				+ (measurements == null ? "" : "<measurements>" + measurements + "</measurements>")
				+ "</objectGraph>";
	}

	public static GenerateRDFStatus generate(String... graphs) throws Exception {
		String xml = "<objectGraphs>" + String.join("", graphs) + "</objectGraphs>";
		return new IncrementalRDFGenerator().generateRDF(ObjectGraphsDocument.Factory.parse(xml).getObjectGraphs());
	}

	public static Document rdf(GenerateRDFStatus status) throws Exception {
		// Only for a status that names a file; a null name makes the File constructor throw
		// NullPointerException.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(RDF_DIRECTORY, status.getRdfFileName()));
	}

	/**
	 * @param section dm:forwardDifferences or dm:reverseDifferences
	 */
	public static Element section(Document rdf, String section) {
		// The first element with that name; null when it is missing.
		return (Element) rdf.getElementsByTagName(section).item(0);
	}

	/**
	 * @return the difference with that rdf:ID or rdf:about, else null
	 */
	public static Element difference(Document rdf, String section, String rdfID) {
		for (Element d : elements(section(rdf, section), null)) {
			// getAttribute gives "" for a missing attribute. A new resource is therefore found by
			// rdf:ID, and a change to an existing one by rdf:about "#id".
			if (d.getAttribute("rdf:ID").equals(rdfID) || d.getAttribute("rdf:about").equals("#" + rdfID)) return d;
		}
		return null;
	}

	/**
	 * @return the text of each plain property and the rdf:resource of each association named so
	 */
	public static List<String> values(Element difference, String property) {
		List<String> values = new ArrayList<String>();
		for (Element p : elements(difference, property)) {
			// An association carries its target in rdf:resource; a plain property carries its
			// value as text.
			values.add(p.hasAttribute("rdf:resource") ? p.getAttribute("rdf:resource") : p.getTextContent());
		}
		return values;
	}

	public static String value(Element difference, String property) {
		List<String> values = values(difference, property);
		// With zero or several matches this returns text such as "values: [a, b]" instead of
		// throwing, so an assertEquals fails and shows what was found.
		return values.size() == 1 ? values.get(0) : "values: " + values;
	}

	/**
	 * @param name null for every child element
	 */
	public static List<Element> elements(Element parent, String name) {
		List<Element> found = new ArrayList<Element>();
		// Looks only at direct children, unlike getElementsByTagName, which searches all
		// descendants.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || n.getNodeName().equals(name))) found.add((Element) n);
		}
		return found;
	}
}
