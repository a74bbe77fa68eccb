/*
 * Performs SNMP writes that rename a Liebert PDU, one of its outlets or one of its auxiliary
 * environmental sensors. Each rename method resolves the target's IP address from an Identity and
 * looks up SNMPv3 credentials, falling back to plain SNMP ones. It then issues the write through
 * the outlet table collector, through the inherited octet-string setter chosen by product type, or
 * through the SnmpUtils inherited from AbstractSnmpMetaData. Each rename method pushes the plugin
 * log prefix on entry and pops it in a finally block, so the thread's prefix stays balanced
 * however the method exits. Only the sensor rename reads the value back to confirm the write.
 */
package com.cydavik.polaris.plugins.pdu.liebert;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.IdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.PluginApiActionException;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpApiConstants;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpErrorUtils;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpProtocolException;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;
import com.cydavik.polaris.plugins.utils.AbstractSnmpMetaData;

import java.net.UnknownHostException;
import java.util.List;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class MetaData extends AbstractSnmpMetaData {

	private static final String LOG4J_CATEGORY = "Polaris.Liebert.Plugin";

	public MetaData() {
		// The SnmpUtils passed up is built on the SNMP session obtained through the Activator's
		// session manager, so the Activator instance and its session manager must already be
		// available when this class is constructed.
		super(new SnmpUtils(Activator.getInstance().getSnmpSessionManager().getSnmpSession()), LOG4J_CATEGORY);
	}

	@Override
	public void setPduName(Identity identity, String name) throws PluginApiPersistenceException,
			PluginApiActionException {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		final ThreadLogger l = ThreadLogger.getLogger(getClass());
		try {
			final IdentityFactory identityFact = AbstractIdentityFactory.getInstance();
			final String addressStr = identityFact.getIpAddress(identity);
			// The proxy index is also the instance suffix appended to the PDU label OID below.
			final int subId = identityFact.getProxyIndex(identity);
			final String systemTag = identityFact.getIdentityString(addressStr, subId);
			l.info("setPduName: attempting to set name of PDU {0}", new Object[] { systemTag });
			/*
			 * Get the credentials from both the SNMPv3 and SNMP configs.
			 * Attempts to utilize SNMPv3 first.
			 */
			final AccountFactory acctFact = AbstractAccountFactory.getInstance();
			// Attempt to retrieve SNMPv3 credentials
			Credentials cred = acctFact.getCredentials(AccountFactory.AccountType.SNMPV3, identity);
			// If nothing was retrieved query SNMP
			if (cred == null) {
				cred = acctFact.getCredentials(AccountFactory.AccountType.SNMP, identity);
				// On failure throw an exception
				if (cred == null) {
					// Having neither credential type aborts before the device is contacted.
					throw new PluginApiPersistenceException("Failed to set name of PDU " + systemTag
							+ ", reason: Failed to retrieve SNMP credentials");
				}
			}

			final LeibertDataCollector collector = new LeibertDataCollector();
			// Get the product type
			final int productType = collector.getProductType(
					AbstractIdentityFactory.getInstance().getIpAddress(identity), cred);

			// A rack PDU stores its name in the PDU entry label column at row subId; for example,
			// a proxy index of 2 writes the label OID with .2 appended. Any other product has its
			// standard sysName instance set instead.
			if (productType == LeibertDataCollector.RPDU_PRODUCT) {
				setOctetString(identity, new OID(LeibertDataCollector.PDU_ENTRY_LABEL_OID).append(subId), name);
			} else {
				setOctetString(identity, SnmpApiConstants.VB_SYSNAME_INSTANCE.getOid(), name);
			}

		} finally {
			ThreadLogger.popPrefix();
		}
	}

	/**
	 * Sets the outlet name for the specified SNMP PDU and outlet id.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public boolean setOutletName(Identity identity, int outlet, String newName) throws PluginApiPersistenceException,
			PluginApiActionException {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		final ThreadLogger l = ThreadLogger.getLogger(this.getClass());
		try {
			if (l.isDebugEnabled())
				l.debug("setOutletName: identity={0}, outletId={1}, newName={2}",
						new Object[] { identity, outlet, newName });
			// Outlet ids must lie between 1 and 99. The IllegalArgumentException is not one of the
			// caught types, so it reaches the caller unwrapped after the prefix is popped.
			if (outlet <= 0 || outlet >= 100) {
				throw new IllegalArgumentException("Specified outlet id (" + outlet + ") is not supported");
			}

			final IdentityFactory identityFactory = AbstractIdentityFactory.getInstance();
			final String address = identityFactory.getIpAddress(identity);
			final int subId = identityFactory.getProxyIndex(identity);
			l.info("setOutletName: resolved IP address {0} port {1} from identity", new Object[] { address, subId });

			final AccountFactory acctFact = AbstractAccountFactory.getInstance();
			Credentials cred = acctFact.getCredentials(AccountFactory.AccountType.SNMPV3, identity);
			if (cred == null) {
				cred = acctFact.getCredentials(AccountFactory.AccountType.SNMP, identity);
				if (cred == null) {
					l.error("Failed to set outlet name of pdu {0}, reason: Failed to retrieve SNMP credentials",
							new Object[] { address });
					throw new PluginApiPersistenceException("Unable to retrieve SNMP credentials");
				}
			}

			final SnmpOutletTableCollector updater = new SnmpOutletTableCollector();
			// The flag returned by the outlet collector is passed straight back as this method's
			// result.
			return updater.setOutletName(address, cred, outlet, subId, newName);
		} catch (SnmpProtocolException e) {
			l.error("Set outlet name request failed, reason: " + e.getLocalizedMessage());
			throw new PluginApiActionException(e.getLocalizedMessage(), e);
		} catch (UnknownHostException e) {
			l.error("Set outlet name request failed, reason: " + e.getLocalizedMessage());
			throw new PluginApiActionException(e.getLocalizedMessage(), e);
		} finally {
			ThreadLogger.popPrefix();
		}
	}

	@Override
	public boolean setEnvironmentalSensorName(Identity pduId, String nameObjectId, int sensorIdx, String newName)
			throws PluginApiPersistenceException, PluginApiActionException {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		final ThreadLogger l = ThreadLogger.getLogger(MetaData.class);
		if (l.isDebugEnabled()) {
			l.debug("Attempting to set the environmental sensor id({0,Number}) name({1}), sensor type({2})",
					new Object[] { sensorIdx, newName, nameObjectId });
		}
		try {
			final IdentityFactory idFact = AbstractIdentityFactory.getInstance();
			final String addr = idFact.getIpAddress(pduId);
			Credentials cred;
			final AccountFactory actFact = AbstractAccountFactory.getInstance();

			cred = actFact.getCredentials(AccountFactory.AccountType.SNMPV3, pduId);
			if (cred == null) {
				cred = actFact.getCredentials(AccountFactory.AccountType.SNMP, pduId);
				// Unlike the other rename methods, missing credentials here are logged and
				// reported as a false result rather than an exception.
				if (cred == null) {
					l.error(
							"Failed to get the SNMPv3/SNMP credentials for {0}. Unable to preform the environmenal sensor renaming",
							new Object[] { addr });
					return false;
				}
			}

			try {
				if (l.isTraceEnabled()) {
					l.trace("Contacting agent {0} for the tabular data at location {1}", new Object[] { addr,
							Capabilities.LGP_PDU_AUX_SENSOR_USR_LABEL });
				}
				// Reads every row of the auxiliary sensor user-label column; the first binding in
				// each row carries the full OID instance of one sensor's label.
				final List<VariableBinding[]> results = this.getSnmpUtils().collectTabularDataAllRows(addr, cred,
						new OID[] { Capabilities.LGP_PDU_AUX_SENSOR_USR_LABEL });
				if (l.isDebugEnabled() && results != null) {
					l.debug("There were {0,Number} rows of tabular data at OID({1})", new Object[] { results.size(),
							Capabilities.LGP_PDU_AUX_SENSOR_USR_LABEL });
				}
				if (results != null && !results.isEmpty()) {
					// Sensor Id is 1-based where the datastore is 0-based
					if (sensorIdx > 0 && sensorIdx <= results.size()) {
						// Maps the 1-based sensor index to its row and takes that row's OID as the
						// instance to write; for example, sensorIdx 3 reads results.get(2).
						final OID instance = results.get(sensorIdx - 1)[0].getOid();
						final OctetString newVal = new OctetString(newName);
						if (l.isTraceEnabled()) {
							l.trace("Invoking SNMP SET on target({0}) using OID({1}) with the value \"{2}\"",
									new Object[] { addr, instance, newVal });
						}
						// If successful, contact the agent to verify the
						// result
						this.getSnmpUtils().setOidValue(addr, cred, instance, newVal);
						// pause for polling write values
						try {
							// Gives the agent time to apply the write before it is read back. An
							// interruption logs a warning and restores the interrupt flag for the
							// caller; verification continues.
							Thread.sleep(500);
						} catch (final InterruptedException ie) {
							l.warn("Thread interrupted during sleep between set and get operations");
							Thread.currentThread().interrupt();
						}
						// Set was acknowledged, validate
						if (l.isTraceEnabled()) {
							l.trace("Contacting the agent at {0} to verify that the name has changed at instance {1}",
									new Object[] { addr, instance });
						}
						// Reads the same instance back so the stored value can be compared with
						// the requested name.
						final Variable var = this.getSnmpUtils().getOidValue(addr, cred, instance, instance.size());
						if (var != null) {
							if (l.isTraceEnabled()) {
								l.trace(
										"Validation response: isOctetString? {0}, Syntax: {2,Number}, Value \"{1}\"",
										new Object[] { Boolean.valueOf(var.getSyntax() == SMIConstants.SYNTAX_OCTET_STRING),
												var.toString(), var.getSyntax() });
							}
							// An exact match confirms the rename.
							if (var.equals(newVal)) {
								return true;
							}
							if (l.isTraceEnabled()) {
								l.trace("The resulting octet string did not validate, attempting padding validation if the return variable is an octet string");
								l.trace("The returned variable is type {1} ({0,Number}) with a value of \"{2}\"",
										new Object[] { var.getSyntax(), var.getSyntaxString(), var.toString() });
							}
							if (var.getSyntax() == SMIConstants.SYNTAX_OCTET_STRING) {
								final OctetString varos = (OctetString) var;
								// When the agent returns a longer string, the requested name is
								// padded with spaces to that length and compared again. For
								// example, setting "Rack" and reading back eight characters builds
								// "Rack" plus four spaces, which matches only if the device stored
								// exactly that.
								if (varos.length() > newVal.length()) {
									// The returned value has a length longer
									// than that which
									// was set
									// Derived the space padded string as this is
									// the expected behavior
									// of the device
									final StringBuilder oss = new StringBuilder(varos.length()).append(newVal
											.toString());

									for (int i = newVal.length(), j = varos.length(); i < j; ++i) {
										oss.append(' ');
									}
									if (var.equals(new OctetString(oss.toString()))) {
										return true;
									}
								}
							}
							// A reply that still differs after both checks, is not an octet
							// string, or is not longer than the request is logged here and falls
							// through to the false result below.
							l.warn(
									"Attempted to set the environmental sensor name for {0} with sensorId({1,Number}) which corresponds to OID({2}); requested name \"{3}\" but the agent is reporting \"{4}\"",
									new Object[] { addr, sensorIdx, instance, newName, var });
						} else {
							l.warn(
									"Attempted to set the environmental sensor name for {0} with sensorId({1}) which corresponds to OID({2}); the validation request returned a null value",
									new Object[] { addr, sensorIdx, instance });
						}
					} else {
						// Zero and negative indexes also land here, since they fail the same range
						// check.
						l.warn("The sensorId({0,Number}) is larger than the number of sensor retreived from the target {1}",
								new Object[] { sensorIdx, addr });
					}
				} else {
					l.warn("The agent({0}) did not return any tabular data at address {1}", new Object[] { addr,
							Capabilities.LGP_PDU_AUX_SENSOR_USR_LABEL });
				}
				// Every path that did not confirm the write, including a null or empty table, ends
				// here with false.
				return false;
			} catch (final SnmpProtocolException ex) {
				if (l.isDebugEnabled()) {
					l.debug("An error occurred setting the sensor name for {0}, error: {1}",
							new Object[] { addr, ex.getMessage() });
				}
				// The SNMP error message is translated through SnmpErrorUtils into its localized
				// text before being wrapped.
				throw new PluginApiActionException(SnmpErrorUtils.getI18nMessage(ex.getMessage()).getMessage(), ex);
			} catch (final UnknownHostException ex) {
				if (l.isDebugEnabled()) {
					l.warn("An error occurred setting the sensor name for {0}, error: {1}",
							new Object[] { addr, ex.getMessage() });
				}
				// Unresolvable addresses are wrapped with their raw message.
				throw new PluginApiActionException(ex.getMessage(), ex);
			}
		} finally {
			ThreadLogger.popPrefix();
		}
	}
}
