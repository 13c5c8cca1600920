package com.ibm.rdf.generator;

import static com.ibm.rdf.HostFixture.*;
import static org.junit.Assert.*;

import com.ibm.rdf.dto.GenerateRDFStatus;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class IncrementalRDFGeneratorTest {

	private static final String FWD = "dm:forwardDifferences";
	private static final String REV = "dm:reverseDifferences";
	private static final String NAME = "cim:Naming.name";
	private static final String CON_TYPE = "cim:Terminal.connectionType";
	private static final String NODE_POINTS = "cim:ConnectivityNode.Terminals";

	private static final String E1 = equipment("urn:E1", "Überführung", "urn:T1");
	private static final String E2 = equipment("urn:E2", "Line2", "urn:T2");
	private static final String T1 = instance("urn:T1", "cim:Terminal", CON_TYPE + "=bolted");
	private static final String T2 = instance("urn:T2", "cim:Terminal", CON_TYPE + "=welded");
	/**
	 * CN links T1 and T2, so in any model that holds it those two points are already connected to
	 * each other.
	 */
	private static final String CN = instance("urn:CN", "cim:ConnectivityNode", NAME + "=N1", "cim:Naming.description=E1_to_E2", "->urn:T1", "->urn:T2");
	/**
	 * Type fused differs from both points' current types, so forward and reverse values can be
	 * told apart.
	 */
	private static final String ADD_T1_T2 = connection("C1", "add", "urn:E1", "T1", "urn:T1", "urn:E2", "T2", "urn:T2", "fused");
	private static final String DELETE_T1_T2 = connection("C2", "delete", "urn:E1", "T1", "urn:T1", "urn:E2", "T2", "urn:T2", "bolted");

	@Before
	public void setUp() throws Exception {
		// The rows outlive each test in the fixture's in-memory table, and some tests narrow them,
		// so they are reset before every test.
		rows("urn:E1", "_E1", "urn:E2", "_E2", "urn:E3", "_E3", "urn:T1", "_T1", "urn:T2", "_T2",
				"urn:CN", "_CN", "urn:TX", "_TX", "urn:TY", "_TY", "urn:T8", "_T8");
	}

	@Test
	public void addThroughNewPorts() throws Exception {
		model(E1, E2);
		// Without point URIs both points are new. The expected ID is the equipment's RDF ID, a dot
		// and the point name, so _E1 and P1 give _E1.P1. The node's ID and name join both point
		// IDs as _E1.P1._E2.P2, and its description joins the equipment names with _to_.
		GenerateRDFStatus status = generate(graph(connection("C1", "add", "urn:E1", "P1", null, "urn:E2", "P2", null, "bolted"), null));
		assertTrue(status.isSuccess());
		Document rdf = rdf(status);
		Element p1 = difference(rdf, FWD, "_E1.P1");
		assertEquals("cim:Terminal", p1.getNodeName());
		assertEquals("_E1.P1", p1.getAttribute("rdf:ID"));
		assertEquals("P1", value(p1, NAME));
		assertEquals("#_E1", value(p1, "cim:Terminal.ConductingEquipment"));
		assertEquals("bolted", value(p1, CON_TYPE));
		assertEquals("#_E2", value(difference(rdf, FWD, "_E2.P2"), "cim:Terminal.ConductingEquipment"));
		Element node = difference(rdf, FWD, "_E1.P1._E2.P2");
		assertEquals("cim:ConnectivityNode", node.getNodeName());
		assertEquals("_E1.P1._E2.P2", value(node, NAME));
		assertEquals("Überführung_to_Line2", value(node, "cim:Naming.description"));
		assertEquals(Arrays.asList("#_E1.P1", "#_E2.P2"), sorted(values(node, NODE_POINTS)));
		// A new point has nothing to undo, so it is expected to be absent from the reverse
		// section.
		assertNull(difference(rdf, REV, "_E1.P1"));
	}

	@Test
	public void addBetweenExistingFreePoints() throws Exception {
		model(E1, E2, T1, T2);
		GenerateRDFStatus status = generate(graph(ADD_T1_T2, null));
		assertTrue(status.isSuccess());
		Document rdf = rdf(status);
		// An existing point is referred to by rdf:about and carries only the changed connection
		// type. The reverse section keeps the old types from the model: bolted for T1 and welded
		// for T2.
		Element p1 = difference(rdf, FWD, "_T1");
		assertEquals("#_T1", p1.getAttribute("rdf:about"));
		assertEquals("fused", value(p1, CON_TYPE));
		assertTrue(values(p1, NAME).isEmpty());
		assertEquals("fused", value(difference(rdf, FWD, "_T2"), CON_TYPE));
		assertEquals(Arrays.asList("#_T1", "#_T2"), sorted(values(difference(rdf, FWD, "_T1._T2"), NODE_POINTS)));
		assertEquals("bolted", value(difference(rdf, REV, "_T1"), CON_TYPE));
		assertEquals("welded", value(difference(rdf, REV, "_T2"), CON_TYPE));
	}

	@Test
	public void deleteConnection() throws Exception {
		model(E1, E2, T1, T2, CN);
		GenerateRDFStatus status = generate(graph(DELETE_T1_T2, null));
		assertTrue(status.isSuccess());
		Document rdf = rdf(status);
		// The delete is expected to put the whole existing node in reverse, with its name,
		// description and both terminals (four children), and nothing forward.
		Element node = difference(rdf, REV, "_CN");
		assertEquals("#_CN", node.getAttribute("rdf:about"));
		assertEquals("N1", value(node, NAME));
		assertEquals("E1_to_E2", value(node, "cim:Naming.description"));
		assertEquals(Arrays.asList("#_T1", "#_T2"), sorted(values(node, NODE_POINTS)));
		assertEquals(4, elements(node, null).size());
		assertTrue(elements(section(rdf, FWD), null).isEmpty());
	}

	@Test
	public void addMeasurement() throws Exception {
		model(equipment("urn:TX", "Transmitter"));
		// The four numbers map in order to hhLimit, hiLimit, llLimit and loLimit, written as
		// doubles, so 900 becomes 900.0. IDs grow by suffix: _TX.TAG, then .MV.Pressure for the
		// value, then .DB for its deadband.
		GenerateRDFStatus status = generate(graph(null, measurement("M1", "urn:TX", "TAG", "Pressure", "real", "kPa", 950.5, 900, 50, 100)));
		assertTrue(status.isSuccess());
		Document rdf = rdf(status);
		Element m = difference(rdf, FWD, "_TX.TAG");
		assertEquals("cim:Measurement", m.getNodeName());
		assertEquals("Pressure", value(m, NAME));
		assertEquals("real", value(m, "cim:Measurement.dataType"));
		assertEquals("kPa", value(m, "cim:Measurement.unit"));
		assertEquals("#_TX", value(m, "cim:Measurement.PowerSystemResource"));
		Element mv = difference(rdf, FWD, "_TX.TAG.MV.Pressure");
		assertEquals("TAG", value(mv, "cim:Naming.aliasName"));
		assertEquals("#_TX.TAG", value(mv, "cim:MeasurementValue.Measurement"));
		Element db = difference(rdf, FWD, "_TX.TAG.MV.Pressure.DB");
		assertEquals("cim:RealDeadband", db.getNodeName());
		assertEquals("950.5", value(db, "cim:RealDeadband.hhLimit"));
		assertEquals("900.0", value(db, "cim:RealDeadband.hiLimit"));
		assertEquals("50.0", value(db, "cim:RealDeadband.llLimit"));
		assertEquals("100.0", value(db, "cim:RealDeadband.loLimit"));
		assertEquals("#_TX.TAG.MV.Pressure", value(db, "cim:Deadband.MeasurementValue"));
	}

	@Test
	public void nothingToWrite() throws Exception {
		model(E1, E2, T1, T2, CN);
		// CN already joins T1 and T2, so the add is expected to change nothing. The result is an
		// alert, no file name, and no new file beside those counted here.
		int files = RDF_DIRECTORY.list().length;
		GenerateRDFStatus status = generate(graph(ADD_T1_T2, null));
		assertTrue(status.isSuccess());
		assertEquals(Arrays.asList("No changes to make in the RSM model. Hence RDF File Not generated"), status.getAlerts());
		assertNull(status.getRdfFileName());
		assertEquals(files, RDF_DIRECTORY.list().length);
	}

	@Test
	public void pointConnectedElsewhereBlocksAddUnlessDeletedToo() throws Exception {
		model(E1, E2, T1, T2, CN, equipment("urn:E3", "Bay3"));
		// T1 is already joined to T2 through CN, so joining it to a new point on E3 is expected to
		// fail with an alert and no file.
		String add = connection("C3", "add", "urn:E1", "T1", "urn:T1", "urn:E3", "P3", null, "bolted");
		GenerateRDFStatus status = generate(graph(add, null));
		assertFalse(status.isSuccess());
		assertNull(status.getRdfFileName());
		assertTrue(status.getAlerts().toString(), status.getAlerts().toString().contains("connectionPoint : urn:T1 is connected to other equipment"));

		// With the T1 to T2 delete in the same graph, the add goes through. T1 gets bolted, the
		// new point _E3.P3 is made, and CN is undone in reverse.
		status = generate(graph(add + DELETE_T1_T2, null));
		assertTrue(status.getAlerts() + "", status.isSuccess());
		Document rdf = rdf(status);
		assertEquals("bolted", value(difference(rdf, FWD, "_T1"), CON_TYPE));
		assertEquals("_E3.P3", difference(rdf, FWD, "_E3.P3").getAttribute("rdf:ID"));
		assertNotNull(difference(rdf, REV, "_CN"));

		// The same block is expected when the other end is an existing free point, T3. The rows
		// are replaced to give T3 an ID.
		model(E1, E2, T1, T2, CN, equipment("urn:E3", "Bay3", "urn:T3"), instance("urn:T3", "cim:Terminal"));
		rows("urn:E1", "_E1", "urn:E2", "_E2", "urn:E3", "_E3", "urn:T1", "_T1", "urn:T2", "_T2", "urn:CN", "_CN", "urn:T3", "_T3");
		status = generate(graph(connection("C7", "add", "urn:E1", "T1", "urn:T1", "urn:E3", "T3", "urn:T3", "bolted"), null));
		assertFalse(status.isSuccess());
		assertTrue(status.getAlerts().toString(), status.getAlerts().toString().contains("connectionPoint : urn:T1 is connected to other equipment"));
	}

	@Test
	public void measurementTypesAndExistingMeasurement() throws Exception {
		model(equipment("urn:TX", "TX"), equipment("urn:TY", "TY"));
		// The integer type drops the fraction toward zero, so 3.9 becomes 3 and -1.7 becomes -1,
		// in an IntegerDeadband. The status type is expected to get a value but no deadband, even
		// though limits were given.
		GenerateRDFStatus status = generate(graph(null, measurement("M1", "urn:TX", "A", "Count", "integer", "pcs", 3.9, 2.5, -1.7, 0)
				+ measurement("M2", "urn:TY", "B", "State", "status", "none", 1, 1, 1, 1)));
		assertTrue(status.isSuccess());
		Document rdf = rdf(status);
		Element db = difference(rdf, FWD, "_TX.A.MV.Count.DB");
		assertEquals("cim:IntegerDeadband", db.getNodeName());
		assertEquals("3", value(db, "cim:IntegerDeadband.hhLimit"));
		assertEquals("2", value(db, "cim:IntegerDeadband.hiLimit"));
		assertEquals("-1", value(db, "cim:IntegerDeadband.llLimit"));
		assertEquals("0", value(db, "cim:IntegerDeadband.loLimit"));
		assertNotNull(difference(rdf, FWD, "_TY.B.MV.State"));
		assertNull(difference(rdf, FWD, "_TY.B.MV.State.DB"));

		// Once the transmitter links to a cim:Measurement instance, a further measurement for it
		// is refused with an alert.
		model(equipment("urn:TX", "TX", "urn:M0"), instance("urn:M0", "cim:Measurement"));
		status = generate(graph(null, measurement("M3", "urn:TX", "C", "Flow", "real", "l/s")));
		assertFalse(status.isSuccess());
		assertEquals(Arrays.asList("Measurement:(M3) The given transmitter already has a measurement"), status.getAlerts());
	}

	@Test
	public void emptyGraphAndUndefinedOperationAreAlerts() throws Exception {
		model(E1, E2, T1, T2);
		// Both graphs are processed in order, each giving its own alert. The first holds neither
		// list, and the second has an unknown operation.
		GenerateRDFStatus status = generate(graph(null, null),
				graph(connection("C9", "move", "urn:E1", "T1", "urn:T1", "urn:E2", "T2", "urn:T2", "bolted"), null));
		assertFalse(status.isSuccess());
		assertEquals(Arrays.asList("Both the connections and measurements list is null or not properly formatted. All the elements name are case sensitive",
				"Connection:(C9) The operation:move is undefined"), status.getAlerts());
	}

	@Test
	public void errorsReachTheStatus() throws Exception {
		model(E1, E2, T1, T2, CN);
		GenerateRDFStatus status = generate(graph(connection("C4", "delete", "urn:E1", "T1", "urn:T1", "urn:E2", "T2", null, "bolted"), null));
		assertFalse(status.isSuccess());
		assertEquals("RDFGeneratorException", status.getException().getErrorCode());
		assertEquals("ConnectionPointURI (to) is invalid for connection : C4", status.getException().getLocalizedMessage());

		status = generate(graph(connection("C5", "delete", "urn:E1", "T1", "urn:T9", "urn:E2", "T2", "urn:T2", "bolted"), null));
		assertFalse(status.isSuccess());
		assertTrue(status.getAlerts().contains("RDF ID could not be found for connection point: urn:T9"));

		status = generate(graph(connection("C6", "add", "urn:E1", "T8", "urn:T8", "urn:E2", "P2", null, "bolted"), null));
		assertFalse(status.isSuccess());
		assertEquals("InstanceNotFound", status.getException().getErrorCode());
	}

	@Test
	public void uriWithoutRDFIDIsAnAlert() throws Exception {
		// T1, TZ and E4 get no RDF ID here. So the measurement on TZ, the new points on E4 and the
		// existing point T1 are each expected to end in an alert.
		rows("urn:E1", "_E1", "urn:E2", "_E2", "urn:T2", "_T2");
		model(E1, E2, T1, T2, equipment("urn:E4", "Bay4"), equipment("urn:TZ", "TZ"));
		GenerateRDFStatus status = generate(graph(null, measurement("M4", "urn:TZ", "TAG", "Flow", "real", "l/s")));
		assertFalse(status.isSuccess());
		assertEquals(Arrays.asList("Measurement:(M4) Could not get the rdfID for the transmitter"), status.getAlerts());

		status = generate(graph(connection("C8", "add", "urn:E1", "P1", null, "urn:E4", "P4", null, "bolted"), null));
		assertFalse(status.isSuccess());
		assertEquals(Arrays.asList("Connection:(C8) Could not get the rdfID for the equipments or connection points"), status.getAlerts());

		status = generate(graph(connection("C9", "add", "urn:E1", "T1", "urn:T1", "urn:E2", "T2", "urn:T2", "bolted"), null));
		assertFalse(status.isSuccess());
		assertTrue(status.getAlerts().contains("RDF ID could not be found for connection point: urn:T1"));
	}

	@Test
	public void takenPointIDGetsDigits() throws Exception {
		// _E1.P1 already belongs to another URI, so the new point's ID is expected to take one or
		// two digits after P1. The point is found by its name because its exact ID is not fixed.
		rows("urn:E1", "_E1", "urn:E2", "_E2", "urn:other", "_E1.P1");
		model(E1, E2);
		GenerateRDFStatus status = generate(graph(connection("C1", "add", "urn:E1", "P1", null, "urn:E2", "P2", null, "bolted"), null));
		Document rdf = rdf(status);
		assertNull(difference(rdf, FWD, "_E1.P1"));
		Element p1 = null;
		for (Element point : elements(section(rdf, FWD), "cim:Terminal")) {
			if (value(point, NAME).equals("P1")) p1 = point;
		}
		assertTrue(p1.getAttribute("rdf:ID"), p1.getAttribute("rdf:ID").matches("_E1\\.P1\\d{1,2}"));
	}

	/**
	 * Sorts in place, so the checks don't depend on the order in which the RDF lists a node's
	 * terminals.
	 */
	private static List<String> sorted(List<String> values) {
		Collections.sort(values);
		return values;
	}
}
