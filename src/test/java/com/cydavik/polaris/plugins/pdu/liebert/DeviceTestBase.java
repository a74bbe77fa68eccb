/*
 * Gives each device test class a shared device script process and a running Activator, plus
 * helpers to register identities and read SNMP values at 127.0.0.1. The first class to run starts
 * the process and keeps it in a static field for the rest of the JVM. The Activator is made and
 * started again for every class and stopped after it. read and utils reach SNMP through
 * Activator.getInstance().
 */
package com.cydavik.polaris.plugins.pdu.liebert;

import com.cydavik.polaris.host.ExampleHost;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;

import java.io.File;
import java.net.DatagramSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

/**
 * Starts the device stand-in (stubs/devices.sh) once per test run on a free port and the plug-in's
 * Activator around each test class, as the example host does.
 */
public abstract class DeviceTestBase {
	/**
	 * Object id prefix from which the tests build device object ids.
	 */
	static final String L = "1.3.6.1.4.1.476.1.42";
	private static Process s_devices = null;
	private static Activator s_activator = null;

	@BeforeClass
	public static void startDevicesAndPlugin() throws Exception {
		if (s_devices == null) {
			int port;
			// Binding port 0 lets the operating system pick a free UDP port; the socket is then
			// closed so the script can bind that port.
			try (DatagramSocket socket = new DatagramSocket(0)) {
				port = socket.getLocalPort();
			}
			System.setProperty("snmp.port", Integer.toString(port));
			s_devices = new ProcessBuilder("bash", "stubs/devices.sh", Integer.toString(port))
					.redirectOutput(new File("target/devices.log")).redirectErrorStream(true).start();
			// No @AfterClass stops this process, so the hook ends it when the JVM exits.
			Runtime.getRuntime().addShutdownHook(new Thread(s_devices::destroy));
		}
		s_activator = new Activator();
		s_activator.start(null);
		// Waits up to 60 seconds, checking every 200 ms, until a sysName read succeeds. It gives
		// up early if the script process has exited.
		for (long end = System.currentTimeMillis() + 60000; read("rpdu", "1.3.6.1.2.1.1.5.0") == null; ) {
			if (System.currentTimeMillis() > end || !s_devices.isAlive()) {
				throw new IllegalStateException("the device stand-in did not answer; see target/devices.log");
			}
			Thread.sleep(200);
		}
	}

	@AfterClass
	public static void stopPlugin() throws Exception {
		s_activator.stop(null);
	}

	static Identity register(String community, Integer proxyIndex) {
		return ExampleHost.register("127.0.0.1", community, proxyIndex);
	}

	/** Reads one value from the device stand-in, or null when it does not answer. */
	static String read(String community, String oid) {
		try {
			Variable value = utils().getOidValue("127.0.0.1", new Credentials(community), new OID(oid), 0);
			return value == null ? null : value.toString();
		} catch (Exception e) {
			return null;
		}
	}

	static SnmpUtils utils() {
		return new SnmpUtils(Activator.getInstance().getSnmpSessionManager().getSnmpSession());
	}
}
