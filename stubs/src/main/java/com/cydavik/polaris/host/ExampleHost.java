package com.cydavik.polaris.host;

import com.cydavik.polaris.data.db.event.Event;
import com.cydavik.polaris.data.db.event.EventConstants;
import com.cydavik.polaris.data.db.event.EventParam;
import com.cydavik.polaris.data.pdudescriptor.EnvironmentalProbe;
import com.cydavik.polaris.data.pdudescriptor.Inlet;
import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.Meter;
import com.cydavik.polaris.data.pdudescriptor.Outlet;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.Property;
import com.cydavik.polaris.data.pdudescriptor.ReadingValue;
import com.cydavik.polaris.data.pdudescriptor.Unit;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.data.Constants;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.DiscoverResults;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.data.PollResults;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpProtocolException;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;
import com.cydavik.polaris.plugins.pdu.core.AbstractSnmpActivator;
import com.cydavik.polaris.plugins.pdu.liebert.Activator;
import com.cydavik.polaris.plugins.pdu.liebert.Capabilities;
import com.cydavik.polaris.plugins.pdu.liebert.Discovery;
import com.cydavik.polaris.plugins.pdu.liebert.MetaData;
import com.cydavik.polaris.plugins.pdu.liebert.Poller;
import com.cydavik.polaris.plugins.pdu.liebert.PowerControl;
import com.cydavik.polaris.plugins.pdu.liebert.Trap;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Example host: plays the PDU-management server's part and no more. It starts the plug-in's
 * Activator, registers one identity (ADDRESS, PROXY as its proxy index, COMMUNITY as its SNMP
 * account; an empty COMMUNITY registers none), runs COMMAND through the plug-in, prints the result
 * on stdout and stops the Activator.
 * <p>
 * Usage: ADDRESS COMMUNITY PROXY COMMAND [ARGS], where COMMAND is one of discover, capabilities,
 * poll, power OUTLET STATE, name-pdu NAME, name-outlet OUTLET NAME, name-sensor SENSOR NAME and
 * traps PORT (listens on 127.0.0.1:PORT for SNMP v1/v2c traps until stopped).
 */
public class ExampleHost {
	private static final AtomicInteger s_nextPduHandle = new AtomicInteger(1);

	public static void main(String[] args) throws Exception {
		if (args.length < 4) {
			System.err.println("Usage: ADDRESS COMMUNITY PROXY COMMAND [ARGS]");
			System.exit(2);
		}
		Activator activator = new Activator();
		activator.start(null);
		try {
			Identity identity = register(args[0], args[1], Integer.valueOf(args[2]));
			run(identity, args[3], Arrays.copyOfRange(args, 4, args.length), System.out);
		} finally {
			activator.stop(null);
		}
	}

	/** Registers a PDU as the host does: its address, proxy index and SNMP community. */
	public static Identity register(String address, String community, Integer proxyIndex) {
		Identity identity = new Identity(s_nextPduHandle.getAndIncrement());
		AbstractIdentityFactory.getInstance().addIdentity(identity, address, proxyIndex);
		if (community != null && !community.isEmpty()) {
			AbstractAccountFactory.getInstance().addSnmpAccount(identity, community);
		}
		return identity;
	}

	static void run(Identity identity, String command, String[] args, PrintStream out) throws Exception {
		try {
			switch (command) {
			case "discover":
				discover(identity, out);
				break;
			case "capabilities":
				Capabilities caps = new Capabilities();
				out.println("supportsSingleSignOn=" + caps.supportsSingleSignOn(identity));
				out.println("supportsFirmwareUpgrades=" + caps.supportsFirmwareUpgrades(identity));
				out.println("supportsBulkConfiguration=" + caps.supportsBulkConfiguration(identity));
				out.println("supportsOutletPowerControl=" + caps.supportsOutletPowerControl(identity));
				out.println("supportsOutletRenaming=" + caps.supportsOutletRenaming(identity));
				out.println("supportsReadingsOnlyPoll=" + caps.supportsReadingsOnlyPoll(identity));
				out.println("supportsDataLogging=" + caps.supportsDataLogging(identity));
				out.println("supportsEnvironmentalSensorRenaming=" + caps.supportsEnvironmentalSensorRenaming(identity));
				out.println("supportsAdminCredentialCheck=" + caps.supportsAdminCredentialCheck(identity));
				out.println("supportsInletLevelCurrentAndVoltage=" + caps.supportsInletLevelCurrentAndVoltage(identity));
				break;
			case "poll":
				PollResults results = poll(identity, out);
				out.println("poll: " + results.getPollStatus());
				if (results.getPduDescriptor() != null) {
					printDescriptor(results.getPduDescriptor(), out);
				}
				break;
			case "power":
				new PowerControl().doOutletStateChange(identity, Integer.parseInt(args[0]), Integer.parseInt(args[1]));
				out.println("power: outlet " + args[0] + " requested state " + args[1]);
				break;
			case "name-pdu":
				new MetaData().setPduName(identity, args[0]);
				out.println("name-pdu: " + args[0]);
				break;
			case "name-outlet":
				out.println("name-outlet: " + new MetaData().setOutletName(identity, Integer.parseInt(args[0]), args[1]));
				break;
			case "name-sensor":
				out.println("name-sensor: " + new MetaData().setEnvironmentalSensorName(identity, null, Integer.parseInt(args[0]), args[1]));
				break;
			case "traps":
				listenForTraps(identity, Integer.parseInt(args[0]), out);
				break;
			default:
				out.println("unknown command: " + command);
			}
		} catch (Exception e) {
			out.println(command + " failed: " + e.getMessage());
		}
	}

	/** Reads sysObjectID, asks the plug-in whether it supports it, then discovers the PDU. */
	public static DiscoverResults discover(Identity identity, PrintStream out) throws Exception {
		String sysObjectId = "";
		Credentials credentials = AbstractAccountFactory.getInstance().getCredentials(AccountFactory.AccountType.SNMP, identity);
		try {
			Variable value = credentials == null ? null : new SnmpUtils(AbstractSnmpActivator.getInstance().getSnmpSessionManager().getSnmpSession())
					.getOidValue(AbstractIdentityFactory.getInstance().getIpAddress(identity), credentials, SnmpConstants.sysObjectID, SnmpConstants.sysObjectID.size());
			sysObjectId = value == null ? "" : value.toString();
		} catch (SnmpProtocolException e) {
			out.println("sysObjectID unread: " + e.getMessage());
		}
		Discovery discovery = new Discovery();
		out.println("sysObjectID " + sysObjectId + " supported: " + discovery.supportsSystemObjectId(sysObjectId));
		DiscoverResults results = discovery.discover(identity, sysObjectId);
		out.println("discover: " + results.getStatus() + " supported=" + results.isSupported() + " model=" + results.getModelName()
				+ " status=" + results.getOperationalStatus());
		return results;
	}

	/** Discovers the PDU, records its model as the host does, then polls it. */
	public static PollResults poll(Identity identity, PrintStream out) throws Exception {
		DiscoverResults discovered = discover(identity, out);
		if (discovered.getStatus() == Constants.DiscoverStatusEnum.Success) {
			AbstractIdentityFactory.getInstance().setModelName(identity, discovered.getModelName());
		}
		return new Poller().doPoll(identity);
	}

	static void printDescriptor(PduDescriptor descriptor, PrintStream out) {
		Unit unit = descriptor.getUnit();
		out.println("unit: name=" + unit.getName() + " model=" + unit.getModel() + " manufacturer=" + unit.getManufacturer()
				+ " contact=" + unit.getContact() + " location=" + unit.getLocation() + " description=" + unit.getDescription()
				+ " firmware=" + unit.getFirmwareRevision() + " address=" + unit.getIpAddress() + " proxy=" + unit.getProxyIndex()
				+ " status=" + unit.getOperationalStatus() + " phase=" + unit.getPhase());
		if (unit.getProperty() != null) {
			for (Property property : unit.getProperty()) {
				out.println("property " + property.getName() + "=" + property.getValue());
			}
		}
		if (descriptor.getInlets() != null) {
			for (Inlet inlet : descriptor.getInlets().getInlet()) {
				out.println("inlet " + inlet.getOrdinal() + " " + inlet.getLabel()
						+ (inlet.getMeters() == null ? "" : ": apparent power " + readings(inlet.getMeters().getApparentPowerMeter())
								+ " active power " + readings(inlet.getMeters().getActivePowerMeter())));
				for (InletPole pole : inlet.getPoles().getPole()) {
					out.println("  pole " + pole.getOrdinal() + " " + pole.getLabel() + " " + pole.getLine() + ": current "
							+ readings(pole.getMeters() == null ? null : pole.getMeters().getCurrentMeter()));
				}
			}
		}
		if (descriptor.getOutlets() != null) {
			for (Outlet outlet : descriptor.getOutlets().getOutlet()) {
				out.println("outlet " + outlet.getOrdinal() + " " + outlet.getLabel() + " \"" + outlet.getName() + "\" "
						+ (outlet.getSensors().getSwitchStateSensor() == null ? "-" : outlet.getSensors().getSwitchStateSensor().getState())
						+ ": current " + readings(outlet.getMeters().getCurrentMeter()) + " power " + readings(outlet.getMeters().getActivePowerMeter()));
			}
		}
		if (descriptor.getEnvironmentalProbes() != null) {
			for (EnvironmentalProbe probe : descriptor.getEnvironmentalProbes().getEnvironmentalProbe()) {
				out.println("probe " + probe.getOrdinal() + " \"" + probe.getName() + "\" (" + probe.getLabel() + "): temperature "
						+ readings(probe.getMeters().getTemperatureMeter()) + " humidity " + readings(probe.getMeters().getHumidityMeter()));
			}
		}
	}

	/** A meter's readings rounded to two places, or "-" when there is no meter. */
	static String readings(Meter meter) {
		if (meter == null) {
			return "-";
		}
		StringBuilder values = new StringBuilder("[");
		for (ReadingValue value : meter.getReadingValues()) {
			values.append(values.length() > 1 ? ", " : "").append(Math.round(value.getValue() * 100) / 100.0);
		}
		return values.append("]").toString();
	}

	/** Hands every v1/v2c trap that arrives on 127.0.0.1:PORT to the plug-in until stopped. */
	private static void listenForTraps(Identity identity, int port, PrintStream out) throws Exception {
		Trap trap = new Trap();
		Snmp listener = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + port)));
		listener.addCommandResponder(new CommandResponder() {
			@Override
			public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
				try {
					Event converted = trap.trapToEvent(identity, event.getPDU());
					out.println(converted == null ? "no event made of trap from " + event.getPeerAddress() : describe(converted));
				} catch (Exception e) {
					out.println("trap conversion failed: " + e.getMessage());
				}
			}
		});
		listener.listen();
		out.println("listening for traps on 127.0.0.1:" + port);
		Thread.sleep(Long.MAX_VALUE);
	}

	static String describe(Event event) {
		String name = "unknown";
		for (EventConstants.Name candidate : EventConstants.Name.values()) {
			if (candidate.getConfigId() == event.getEventConfigId()) {
				name = candidate.name();
			}
		}
		List<EventParam> params = event.getEventParams();
		return "event " + name + " (config id " + event.getEventConfigId() + ") trap " + event.getTrapOid() + " pdu "
				+ event.getPduId() + " params " + params;
	}
}
