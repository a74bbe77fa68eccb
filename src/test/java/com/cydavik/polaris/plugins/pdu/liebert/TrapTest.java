/*
 * Turns hand-built SNMP traps into events with Trap.trapToEvent and checks the event's config id,
 * trap object id, PDU id and parameters. It needs neither a device nor the Activator, so it does
 * not extend DeviceTestBase. For example, "Receptacle Power Change On (1-3-Rack:Outlet3)" gives
 * outletPowerOn with outletName=Outlet3, outletLabel=Rack and proxyIndex=1; the 3 is not among the
 * parameters. Other messages, or another enterprise, give null.
 */
package com.cydavik.polaris.plugins.pdu.liebert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cydavik.polaris.data.db.event.Event;
import com.cydavik.polaris.data.db.event.EventConstants;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;

import org.junit.Test;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

public class TrapTest {
	private static final String L = DeviceTestBase.L;
	/**
	 * Identity 7 must come out as PDU id 7 on each event.
	 */
	private static final Identity PDU_7 = new Identity(7);

	private static PDUv1 v1Trap(String enterprise, String message) {
		PDUv1 pdu = new PDUv1();
		pdu.setType(PDU.V1TRAP);
		pdu.setEnterprise(new OID(enterprise));
		// Enterprise-specific trap 1 under enterprise L.3.7.8 must map to the same trap object id,
		// L.3.7.8.1, that the v2c trap carries.
		pdu.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
		pdu.setSpecificTrap(1);
		pdu.add(new VariableBinding(new OID(L + ".3.7.7"), new OctetString(message)));
		return pdu;
	}

	private static PDU v2Trap(String message) {
		PDU pdu = new PDU();
		pdu.setType(PDU.TRAP);
		// The v2c trap states its type through the standard snmpTrapOID binding, placed as the
		// first variable.
		pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(L + ".3.7.8.1")));
		pdu.add(new VariableBinding(new OID(L + ".3.7.7"), new OctetString(message)));
		return pdu;
	}

	private static void assertEvent(Event event, EventConstants.Name name, String params) {
		assertEquals(name.getConfigId(), event.getEventConfigId());
		assertEquals(L + ".3.7.8.1", event.getTrapOid());
		assertEquals(7, event.getPduId());
		assertEquals(params, event.getEventParams().toString());
	}

	@Test
	public void v1PowerOnTrapBecomesEvent() throws Exception {
		assertEvent(new Trap().trapToEvent(PDU_7, v1Trap(L + ".3.7.8", "Receptacle Power Change On (1-3-Rack:Outlet3)")),
				EventConstants.Name.outletPowerOn, "[outletName=Outlet3, outletLabel=Rack, proxyIndex=1]");
	}

	@Test
	public void v2cPowerOffTrapBecomesEvent() throws Exception {
		assertEvent(new Trap().trapToEvent(PDU_7, v2Trap("Receptacle Power Change Off (2-1-Row:NAS)")),
				EventConstants.Name.outletPowerOff, "[outletName=NAS, outletLabel=Row, proxyIndex=2]");
	}

	@Test
	public void otherMessagesAndEnterprisesMakeNoEvent() throws Exception {
		assertNull(new Trap().trapToEvent(PDU_7, v2Trap("Fan failure (1-1-Rack:Fan)")));
		assertNull(new Trap().trapToEvent(PDU_7, v1Trap("1.3.6.1.4.1.9999", "Receptacle Power Change On (1-3-Rack:Outlet3)")));
	}
}
