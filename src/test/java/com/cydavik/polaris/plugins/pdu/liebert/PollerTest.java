/*
 * Polls the local device both through the host and through Poller directly, then checks the
 * descriptor that was built. It covers unit fields, inlet phase, power and pole currents, outlet
 * names, switch states and meters, and probe readings. ControlTest also uses the static poll
 * helper to see renames. Meter values go through reading, which demands exactly one reading value,
 * so a meter filled twice or left empty fails. The last test swaps in a descriptor built
 * beforehand to poll identities that have no proxy index.
 */
package com.cydavik.polaris.plugins.pdu.liebert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydavik.polaris.data.pdudescriptor.EnvironmentalProbe;
import com.cydavik.polaris.data.pdudescriptor.Inlet;
import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.Meter;
import com.cydavik.polaris.data.pdudescriptor.Outlet;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.Unit;
import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.data.pdudescriptor.types.PhaseType;
import com.cydavik.polaris.data.pdudescriptor.types.SensorStateType;
import com.cydavik.polaris.host.ExampleHost;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.data.Constants.PollStatusEnum;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.data.PollResults;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;

public class PollerTest extends DeviceTestBase {
	static PduDescriptor poll(String community, Integer proxyIndex) throws Exception {
		// Runs the host's poll with its printout discarded, and fails unless the status is
		// Success.
		PollResults results = ExampleHost.poll(register(community, proxyIndex), new PrintStream(OutputStream.nullOutputStream()));
		assertEquals(PollStatusEnum.Success, results.getPollStatus());
		return results.getPduDescriptor();
	}

	/** The meter's only reading. */
	private static double reading(Meter meter) {
		assertEquals(1, meter.getReadingValues().size());
		return meter.getReadingValues().get(0).getValue();
	}

	/** A poller for a model with its own descriptor file, one holding the inlets built from the given device. */
	private static Poller modelWithOwnDescriptor(String community, Integer proxyIndex) {
		// Builds the descriptor once, from the default model and the given device, then marks it
		// as not the default model.
		PduDescriptor descriptor = new Poller().getDynamicPduDescriptor(Poller.PDU_DEFAULT_MODEL_NAME, register(community, proxyIndex));
		descriptor.getUnit().setIsDefaultModel(false);
		// Returns that same descriptor for any model name and identity, so a later poll uses
		// inlets built from the device given here, even when the polled identity has no proxy
		// index.
		return new Poller() {
			@Override
			public PduDescriptor getDynamicPduDescriptor(String modelName, Identity identity) {
				return descriptor;
			}
		};
	}

	private static PollResults poll(Poller poller, String community, Integer proxyIndex) {
		Identity identity = register(community, proxyIndex);
		// Sets a model name other than the default before calling doPoll directly. The status is
		// returned unchecked, for the caller to assert.
		AbstractIdentityFactory.getInstance().setModelName(identity, "own");
		return poller.doPoll(identity);
	}

	private static void assertUnread(Meter meter) {
		assertTrue(meter.getReadingValues().isEmpty());
	}

	private static void assertInlet(PduDescriptor descriptor, PhaseType phase, double apparent, double active, double... currents) {
		assertEquals(phase, descriptor.getUnit().getPhase());
		Inlet inlet = descriptor.getInlets().getInlet().get(0);
		assertEquals(apparent, reading(inlet.getMeters().getApparentPowerMeter()), 0.005);
		assertEquals(active, reading(inlet.getMeters().getActivePowerMeter()), 0.005);
		List<InletPole> poles = inlet.getPoles().getPole();
		// Only as many poles are checked as currents are given; the rPDU has four poles, but only
		// three currents are passed.
		for (int i = 0; i < currents.length; i++) {
			assertEquals(currents[i], reading(poles.get(i).getMeters().getCurrentMeter()), 0.001);
		}
	}

	private static void assertUnit(Unit unit, String name, String modelProperty, String firmware) {
		assertEquals(name, unit.getName());
		assertEquals("SNMP.ModelName", unit.getProperty().get(0).getName());
		assertEquals(modelProperty, unit.getProperty().get(0).getValue());
		assertEquals(firmware, unit.getFirmwareRevision());
		assertEquals(OperationalStatusTypes.OK, unit.getOperationalStatus());
	}

	private static void assertOutlet(Outlet outlet, String name, SensorStateType state, double current, double power) {
		assertEquals(name, outlet.getName());
		assertEquals(state, outlet.getSensors().getSwitchStateSensor().getState());
		assertEquals(current, reading(outlet.getMeters().getCurrentMeter()), 0.001);
		assertEquals(power, reading(outlet.getMeters().getActivePowerMeter()), 0.001);
	}

	@Test
	public void rpduGivesUnitInletsOutletsAndProbes() throws Exception {
		// Two polls in a row must each give the same values, with one reading per meter.
		for (int poll = 0; poll < 2; poll++) {
			PduDescriptor rpdu = poll("rpdu", 1);
			Unit unit = rpdu.getUnit();
			assertUnit(unit, "PDU-A", "MPH2", "1.2.3");
			assertEquals("MPH2", unit.getModel());
			assertEquals("ops", unit.getContact());
			assertEquals("Row 1", unit.getLocation());
			assertEquals("Liebert RPDU", unit.getDescription());
			assertInlet(rpdu, PhaseType.THREE_PHASE, 2500, 2500, 12.34, 5.67, 8.9);
			assertEquals(4, rpdu.getInlets().getInlet().get(0).getPoles().getPole().size());
			List<Outlet> outlets = rpdu.getOutlets().getOutlet();
			assertOutlet(outlets.get(0), "Server A", SensorStateType.CLOSED, 1.5, 180);
			assertOutlet(outlets.get(2), "Switch", SensorStateType.OPEN, 0, 0);
			// Outlet 4 has an empty name, while its label O4 is still reported.
			assertOutlet(outlets.get(3), "", SensorStateType.CLOSED, 0.95, 110);
			assertEquals("O4", outlets.get(3).getLabel());
			EnvironmentalProbe inlet = rpdu.getEnvironmentalProbes().getEnvironmentalProbe(0);
			assertEquals("Inlet", inlet.getName());
			assertEquals("S1", inlet.getLabel());
			assertEquals(22.5, reading(inlet.getMeters().getTemperatureMeter()), 0.001);
			assertEquals(45.5, reading(inlet.getMeters().getHumidityMeter()), 0.001);
			EnvironmentalProbe exhaust = rpdu.getEnvironmentalProbes().getEnvironmentalProbe(1);
			assertEquals(20.0, reading(exhaust.getMeters().getTemperatureMeter()), 0.001);
			// The exhaust probe has only a temperature meter; its humidity meter is null rather
			// than empty.
			assertNull(exhaust.getMeters().getHumidityMeter());
		}
		PduDescriptor second = poll("rpdu", 2);
		assertUnit(second.getUnit(), "PDU-B", "MPH2-B", "1.2.4");
		assertInlet(second, PhaseType.SINGLE_PHASE, 800, 800, 3.45);
		assertOutlet(second.getOutlets().getOutlet().get(0), "NAS", SensorStateType.CLOSED, 1.2, 140);
	}

	@Test
	public void upsPowerFollowsItsInputLines() throws Exception {
		PduDescriptor ups = poll("ups", 0);
		assertUnit(ups.getUnit(), "ups-1", "GXT4", "4.1");
		assertInlet(ups, PhaseType.SINGLE_PHASE, 2875, 2875, 12.5);
		// The three-phase UPS (community ups3) reports pole currents 10, 11 and 12, with apparent
		// power equal to active power, as for the single-phase UPS.
		assertInlet(poll("ups3", 0), PhaseType.THREE_PHASE, 7630.06, 7630.06, 10.0, 11.0, 12.0);
	}

	@Test
	public void fdcGivesPowerInKilowattsAndLineCurrents() throws Exception {
		PduDescriptor fdc = poll("fdc", 1);
		assertUnit(fdc.getUnit(), "fdc-1", "FDC 150", "2.0");
		// The expected values are in watts, and apparent power (13000) differs from active power
		// (12000), unlike the rPDU and UPS cases.
		assertInlet(fdc, PhaseType.THREE_PHASE, 13000, 12000, 40, 42, 41);
	}

	@Test
	public void missingValuesGiveNoReading() throws Exception {
		PduDescriptor rpdu = poll("rpdu", 3);
		assertUnit(rpdu.getUnit(), "PDU-C", "MPH2-C", "1.2.5");
		// Proxy 3 answers the unit objects, yet its inlet apparent-power meter is left with no
		// reading rather than a zero.
		assertUnread(rpdu.getInlets().getInlet().get(0).getMeters().getApparentPowerMeter());
		PduDescriptor fdc = poll("fdc", 2);
		assertInlet(fdc, PhaseType.SINGLE_PHASE, 6000, 5000, 30);
		// The single-phase FDC still has a second pole, whose current meter has no reading.
		assertUnread(fdc.getInlets().getInlet().get(0).getPoles().getPole().get(1).getMeters().getCurrentMeter());
	}

	@Test
	public void pollWithoutModelCredentialsOrProxyIndexFails() throws Exception {
		// Proxy index 0 fails through the host as well, as discovery of the same identity does.
		PollResults results = ExampleHost.poll(register("rpdu", 0), new PrintStream(OutputStream.nullOutputStream()));
		assertEquals(PollStatusEnum.Failed, results.getPollStatus());
		Identity withoutAccount = register("", 1);
		AbstractIdentityFactory.getInstance().setModelName(withoutAccount, "MPH2");
		assertEquals(PollStatusEnum.Failed_NoCredentials, new Poller().doPoll(withoutAccount).getPollStatus());
		// A null proxy index fails even though the descriptor already holds the inlets, for both
		// the rPDU and the FDC.
		assertEquals(PollStatusEnum.Failed, poll(modelWithOwnDescriptor("rpdu", 1), "rpdu", null).getPollStatus());
		assertEquals(PollStatusEnum.Failed, poll(modelWithOwnDescriptor("fdc", 1), "fdc", null).getPollStatus());
	}
}
