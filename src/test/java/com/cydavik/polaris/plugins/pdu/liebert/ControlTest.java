/*
 * Drives PowerControl and MetaData against the local device and reads the results back over SNMP
 * with read, sometimes also through a full poll. All test classes share one device process, so
 * each rename sits in a try whose finally writes the earlier value back with restore. PollerTest
 * expects those earlier names, such as PDU-A and ups-1.
 */
package com.cydavik.polaris.plugins.pdu.liebert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cydavik.polaris.plugins.pdu.api.PluginApiActionException;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;

import org.junit.Test;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

/** Power control and renaming, read back from the device; renamed values are restored afterwards. */
public class ControlTest extends DeviceTestBase {
	/**
	 * Prefix of the outlet power-state object; the tests append the proxy index and then the
	 * outlet number, so CONTROL + "2.2" is outlet 2 of proxy 2.
	 */
	private static final String CONTROL = L + ".3.8.50.20.1.100.";

	/**
	 * Writes a string back with an SNMP set under the given community, undoing a rename.
	 */
	private static void restore(String community, String oid, String value) throws Exception {
		utils().setOidValue("127.0.0.1", new Credentials(community), new OID(oid), new OctetString(value));
	}

	@Test
	public void switchesOutletsOfTheGivenProxy() throws Exception {
		PowerControl control = new PowerControl();
		control.doOutletStateChange(register("rpdu", 1), 3, 1);
		assertEquals("1", read("rpdu", CONTROL + "1.3"));
		control.doOutletStateChange(register("rpdu", 1), 2, 0);
		assertEquals("0", read("rpdu", CONTROL + "1.2"));
		// Switching outlet 2 of proxy 2 on must leave outlet 2 of proxy 1 at 0, which shows that
		// the identity's proxy index picks the row that is written.
		control.doOutletStateChange(register("rpdu", 2), 2, 1);
		assertEquals("1", read("rpdu", CONTROL + "2.2"));
		assertEquals("0", read("rpdu", CONTROL + "1.2"));
	}

	@Test(expected = PluginApiPersistenceException.class)
	public void powerControlNeedsCredentials() throws Exception {
		new PowerControl().doOutletStateChange(register("", 1), 1, 1);
	}

	@Test
	public void powerControlRejectsUnknownOutlets() throws Exception {
		Identity rpdu = register("rpdu", 1);
		try {
			// Outlet 0 is refused with IllegalArgumentException and a fixed message. Outlet 9
			// passes that check and fails as a PluginApiActionException whose message names the
			// index.
			new PowerControl().doOutletStateChange(rpdu, 0, 1);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Specified outlet id (0) is not supported", e.getMessage());
		}
		try {
			new PowerControl().doOutletStateChange(rpdu, 9, 1);
			fail();
		} catch (PluginApiActionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("outlet index 9"));
		}
	}

	@Test
	public void renamesPduByEntryLabelOrSysName() throws Exception {
		String label = L + ".3.8.20.1.10.1";
		try {
			new MetaData().setPduName(register("rpdu", 1), "PDU-North");
			assertEquals("PDU-North", read("rpdu", label));
			assertEquals("PDU-North", PollerTest.poll("rpdu", 1).getUnit().getName());
			// The ups identity has proxy index 0 and is renamed through the standard sysName
			// object instead of an entry label.
			new MetaData().setPduName(register("ups", 0), "ups-main");
			assertEquals("ups-main", read("ups", "1.3.6.1.2.1.1.5.0"));
		} finally {
			restore("rpdu", label, "PDU-A");
			restore("ups", "1.3.6.1.2.1.1.5.0", "ups-1");
		}
	}

	@Test
	public void renamesOutlet() throws Exception {
		String name = L + ".3.8.50.20.1.10.1.2";
		try {
			Identity rpdu = register("rpdu", 1);
			assertTrue(new MetaData().setOutletName(rpdu, 2, "DB Server"));
			assertEquals("DB Server", read("rpdu", name));
			assertEquals("DB Server", new LeibertDataCollector().getoutletName(rpdu, new OID(name)));
			// List index 1 is outlet 2, because the outlet list starts at 0 while outlet numbers
			// start at 1.
			assertEquals("DB Server", PollerTest.poll("rpdu", 1).getOutlets().getOutlet().get(1).getName());
		} finally {
			restore("rpdu", name, "Server B");
		}
		try {
			new MetaData().setOutletName(register("rpdu", 1), 0, "x");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Specified outlet id (0) is not supported", e.getMessage());
		}
	}

	@Test
	public void renamesSensorByPosition() throws Exception {
		String name = L + ".3.8.60.15.1.20.1.1";
		try {
			// Sensor position 1 of proxy 1 maps to the object ending in 1.1. A position with no
			// sensor, such as 7, gives false.
			assertTrue(new MetaData().setEnvironmentalSensorName(register("rpdu", 1), null, 1, "Cold aisle"));
			assertEquals("Cold aisle", read("rpdu", name));
		} finally {
			restore("rpdu", name, "Inlet");
		}
		assertFalse(new MetaData().setEnvironmentalSensorName(register("rpdu", 1), null, 7, "x"));
	}
}
