/*
 * Checks how Difference merges the properties it is given and how RDFDocument keeps one difference
 * per RDF ID in its forward section, with no host set up.
 */
package com.ibm.rdf.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class DifferenceTest {

	private static RDFPropValue prop(String property, String value, boolean association) {
		RDFPropValue p = new RDFPropValue();
		p.setProperty(property);
		p.setValue(value);
		p.setAssociation(association);
		return p;
	}

	@Test
	public void associationsAreKeyedByPropertyAndTargetPlainPropertiesByProperty() {
		Difference d = new Difference();
		RDFPropValue toA = prop("cim:Node.Terminals", "A", true);
		RDFPropValue toB = prop("cim:Node.Terminals", "B", true);
		RDFPropValue second = prop("cim:Naming.name", "second", false);
		// The second call brings a new target B for the same association, a new value for the
		// plain name, and A again. The test expects three properties, A, B and second, so first is
		// replaced and the repeated A is not added twice.
		d.addProperties(new RDFPropValue[] { toA, prop("cim:Naming.name", "first", false) });
		d.addProperties(new RDFPropValue[] { toB, second, prop("cim:Node.Terminals", "A", true) });
		assertEquals(3, d.getProperties().length);
		assertEquals(new HashSet<String>(Arrays.asList("A", "B", "second")), values(d));

		// Unlike addProperties, setProperties is expected to drop everything held before.
		d.setProperties(new RDFPropValue[] { second });
		assertEquals(new HashSet<String>(Arrays.asList("second")), values(d));
	}

	@Test
	public void documentKeepsTheLastDifferenceForAnID() {
		RDFDocument doc = new RDFDocument();
		Difference first = new Difference();
		first.setRdfID("_N1");
		Difference last = new Difference();
		last.setRdfID("_N1");
		// A second difference with the same ID is expected to replace the first, not sit beside
		// it.
		doc.addForwardDifferences(first);
		doc.addForwardDifferences(last);
		assertEquals(1, doc.getForwardDifferenceAsArray().length);
		assertSame(last, doc.getForwardDifferenceAsArray()[0]);
		assertEquals(0, doc.getReverseDifferencesAsArray().length);
	}

	private static HashSet<String> values(Difference d) {
		HashSet<String> values = new HashSet<String>();
		for (RDFPropValue p : d.getProperties()) {
			values.add(p.getValue());
		}
		return values;
	}
}
