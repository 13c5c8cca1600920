/*
 * Checks that getRDF_ID answers in the order of the URIs asked, with null in the place of a URI
 * that has no row.
 */
package com.ibm.rdf.helper;

import static com.ibm.rdf.HostFixture.rows;
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class RsmJDBCHelperTest {

	@Test
	public void idsComeInTheOrderOfTheURIsAsked() throws Exception {
		rows("urn:E1", "_E1", "urn:E2", "_E2");
		assertArrayEquals(new String[] { "_E2", null, "_E1" }, RsmJDBCHelper.getInstance().getRDF_ID(new String[] { "urn:E2", "urn:none", "urn:E1" }));
	}
}
