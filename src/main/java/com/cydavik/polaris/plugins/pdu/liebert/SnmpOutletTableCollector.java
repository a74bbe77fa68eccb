package com.cydavik.polaris.plugins.pdu.liebert;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.data.pdudescriptor.ActivePowerMeter;
import com.cydavik.polaris.data.pdudescriptor.CurrentMeter;
import com.cydavik.polaris.data.pdudescriptor.Outlet;
import com.cydavik.polaris.data.pdudescriptor.OutletMeters;
import com.cydavik.polaris.data.pdudescriptor.OutletSensors;
import com.cydavik.polaris.data.pdudescriptor.Outlets;
import com.cydavik.polaris.data.pdudescriptor.PossibleStates;
import com.cydavik.polaris.data.pdudescriptor.ReadingValue;
import com.cydavik.polaris.data.pdudescriptor.SwitchStateSensor;
import com.cydavik.polaris.data.pdudescriptor.types.OutletType;
import com.cydavik.polaris.data.pdudescriptor.types.SensorStateType;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpApiConstants;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpErrorUtils;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpProtocolException;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

/**
 *  Collects Liebert power outlet info.
 */
class SnmpOutletTableCollector {
	// OID: 1.3.6.1.4.1.476.1.42.3.8.50.20.1.10 (outlet name)
	private static final OID outletNameOID = new OID(new int[] {1, 3, 6, 1, 4, 1, 476, 1, 42, 3, 8, 50, 20, 1, 10 });

	// OID: 1.3.6.1.4.1.476.1.42.3.8.50.20.1.95 (outlet state)
    // SYNTAX      INTEGER { on(2) , off(1) , unknown(0) }
	private static final OID outletStatusOID = new OID(new int[] {1, 3, 6, 1, 4, 1, 476, 1, 42, 3, 8, 50, 20, 1, 95 });

	// OID: 1.3.6.1.4.1.476.1.42.3.8.50.20.1.61 (outlet current)
	private static final OID outletCurrentOID = new OID(new int[] {1, 3, 6, 1, 4, 1, 476, 1, 42, 3, 8, 50, 20, 1, 61 });
	
	// OID: 1.3.6.1.4.1.476.1.42.3.8.50.20.1.65 (outlet active power)
	private static final OID outletPowerOID = new OID(new int[] {1, 3, 6, 1, 4, 1, 476, 1, 42, 3, 8, 50, 20, 1, 65 });
	
	// OID: 1.3.6.1.4.1.476.1.42.3.8.50.20.1.100 (outlet control)
    // SYNTAX      INTEGER { immediateOff(0) , immediateOn(1) , immediateReboot(2) , ... }
	private static final OID outletControlOID = new OID(new int[] {1, 3, 6, 1, 4, 1, 476, 1, 42, 3, 8, 50, 20, 1, 100 });
	
	static final VariableBinding outletNameVb = new VariableBinding(outletNameOID);

	private Snmp m_snmpSession = null;
	private SnmpUtils m_snmpUtils = null;

	/**
	 * These are values written to the control column. They differ from the status values below:
	 * off is 0 here but 1 there.
	 */
	static final int REQ_OUTLET_STATE_IMMEDIATE_OFF = 0;
	static final int REQ_OUTLET_STATE_IMMEDIATE_ON = 1;
	static final int REQ_OUTLET_STATE_IMMEDIATE_REBOOT = 2;

	// Outlet State
	static final int OUTLET_STATE_OFF = 1;
	static final int OUTLET_STATE_ON = 2;
	static final int OUTLET_STATE_UNKNOWN = 0;

	/**
	 * Both maps are keyed by IP address and proxy index ("address:proxyIndex") and then by outlet
	 * ordinal. In this class only getOutlets fills them, and nothing clears them.
	 */
	private Map<String,Map<Integer,OID>> m_ipAddrToOutletIndexMap = new HashMap<String,Map<Integer,OID>>();
	private Map<String,Map<Integer,OID>> m_ipAddrToOutletNameMap = new HashMap<String,Map<Integer,OID>>();

	private static String toOutletMapKey(String ipAddress, int proxyIndex) {
		return ipAddress + ":" + proxyIndex;
	}
	private String m_errorMessage = null;
	private boolean m_responseReceived = false;

	/**
	 * Constructor.
	 */
	public SnmpOutletTableCollector() {
		m_snmpSession = Activator.getInstance().getSnmpSessionManager().getSnmpSession();
		m_snmpUtils = new SnmpUtils(m_snmpSession);
	}

	
	/**
	 * Get outlet information
	 * @param ipAddress  IP address of device
	 * @param credentials  PDU credentials
	 * @param proxyIndex The proxy index appended to the base OIDs
	 * @return Outlets  
	 */
	Outlets getOutlets(String ipAddress, Credentials credentials, int proxyIndex) {
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		// With no session this returns null rather than an empty Outlets; callers must handle
		// both.
		if (m_snmpSession == null) {
			log.fatal("SNMP session not available!!!");
			return null;
		}

		if (log.isDebugEnabled())
			log.debug("getOutlets: collecting outlet info for " + ipAddress);

		Outlets outlets = new Outlets();
		String outletMapKey = toOutletMapKey(ipAddress, proxyIndex);
		Target target = SnmpUtils.credentialsToTarget(m_snmpSession, credentials, ipAddress);
		SnmpUtils.setTargetTimeoutAndRetries(target, SnmpApiConstants.RequestType.SNMP_READ);

		// append the proxyIndex to each base OID to get the columns to walk
		OID targetPDUOutletName = new OID(outletNameOID);
		// Appending proxyIndex narrows each walk to one sub-table, e.g. proxyIndex 3 turns column
		// ...20.1.10 into ...20.1.10.3, and the rows come back as ...20.1.10.3.<row>.
		targetPDUOutletName.append(proxyIndex);
		OID targetPDUOutletStatus = new OID(outletStatusOID);
		targetPDUOutletStatus.append(proxyIndex);
		OID targetPDUOutletCurrent = new OID(outletCurrentOID);
		targetPDUOutletCurrent.append(proxyIndex);
		OID targetPDUOutletControl = new OID(outletControlOID);
		targetPDUOutletControl.append(proxyIndex);
		OID targetPDUOutletPower = new OID(outletPowerOID);
		targetPDUOutletPower.append(proxyIndex);

		OID[] OIDList = {
				targetPDUOutletName, 
				targetPDUOutletControl,
				targetPDUOutletStatus,
				targetPDUOutletCurrent,
				targetPDUOutletPower
		};

		TableUtils walker = SnmpUtils.getTableWalker(m_snmpSession);
		// Null lower and upper bounds walk the whole of each column. Each returned TableEvent
		// holds one row across all five columns.
		List results = walker.getTable(target, OIDList, null, null);
		// Ordinals are assigned only to rows that become outlets. A skipped row takes no number,
		// so the ordinal is the row's position among kept rows, not the agent's row index.
		int outletId = 1;  //start at 1 as outlet ids are 1 based
		// An empty or null walk still returns an empty Outlets, not null.
		if (results != null && results.size() > 0)
		{
			if (log.isDebugEnabled())
				log.debug("getOutlets: results from getTable() are not null, results.size()=" + results.size());

			// each TableEvent is one outlet row
			int tableEventCount = 0;
			for (Iterator iter = results.iterator(); iter.hasNext(); )
			{
				TableEvent event = null;
				Object obj = iter.next();
				if (obj instanceof TableEvent == true)
				{
					tableEventCount++;
					event = (TableEvent) obj;
					// A failed row is dropped before outletId moves on, so the rows after it shift
					// down one ordinal.
					if (event.getStatus() != TableEvent.STATUS_OK)
					{
						log.info("getOutlets: skipping TableEvent " + tableEventCount + ", status: " + event.getStatus() + ", errorMsg: " + event.getErrorMessage());
						continue;
					}
					else
					{
						VariableBinding[] varBinds = event.getColumns();
						if (varBinds != null)
						{
							if (log.isDebugEnabled())
								log.debug("getOutlets: TableEvent " + tableEventCount + " has " + varBinds.length + " variable bindings");

							int outletState = OUTLET_STATE_UNKNOWN;
							Double outletCurrent = null;
							Double outletPower = null;
							String outletName = null;
							
							for (VariableBinding vb : varBinds) {
								if (vb == null)
									log.warn("getOutlets: skipping NULL varbind...");
								else if (vb.isException() == true)
									log.info("getOutlets: skipping varbind in EXCEPTION state...");
								else if (vb.getOid() == null)
									log.error("getOutlets: variable binding missing oid!!!");
								else if (vb.getVariable() == null)
									log.error("getOutlets: variable binding for oid " + vb.getOid() + " missing variable!!!");
								else if (vb.getOid().startsWith(outletNameOID) == true) {
									if (log.isDebugEnabled())
										log.debug("Outlet Name  : " + vb);
									
									Variable variable = vb.getVariable();
									if (variable != null && variable.toString() != null && variable.toString().length() > 0)
									{
										outletName = variable.toString();
									}
									
									Map<Integer,OID> outletIndexToOutletNameOidMap = m_ipAddrToOutletNameMap.get(outletMapKey);
									if (outletIndexToOutletNameOidMap == null)
									{
										outletIndexToOutletNameOidMap = new HashMap<Integer,OID>();
									}
									// The name OID is recorded even when the value is empty, so
									// setOutletName can still rename that outlet.
									outletIndexToOutletNameOidMap.put(outletId, vb.getOid());
									
									// Putting the inner map back is required when it was newly
									// created above; for an existing map it is a no-op.
									m_ipAddrToOutletNameMap.put(outletMapKey, outletIndexToOutletNameOidMap);
								}
								else if (vb.getOid().startsWith(outletStatusOID) == true) {
									if (log.isDebugEnabled())
										log.debug("Outlet Status : " + vb);
									
									Variable variable = vb.getVariable();
									if (variable != null) {
										outletState = variable.toInt();
									}
								}
								else if (vb.getOid().startsWith(outletControlOID) == true) {
									if (log.isDebugEnabled())
										log.debug("Outlet Control OID : " + vb);
									
									Map<Integer, OID> outletIndexToOutletStateOidMap = m_ipAddrToOutletIndexMap.get(outletMapKey);
									if (outletIndexToOutletStateOidMap == null) {
										outletIndexToOutletStateOidMap = new HashMap<Integer,OID>();
									}
									
									outletIndexToOutletStateOidMap.put(outletId, vb.getOid());
									m_ipAddrToOutletIndexMap.put(outletMapKey, outletIndexToOutletStateOidMap);
								}
								else if (vb.getOid().startsWith(outletCurrentOID) == true) {
									if (log.isDebugEnabled())
										log.debug("Outlet Current : " + vb);
									
									// reported in hundredths
									Variable variable = vb.getVariable();
									if (variable != null)
										outletCurrent = Double.parseDouble(variable.toString())/100.00;
								}
								else if (vb.getOid().startsWith(outletPowerOID) == true) {
									if (log.isDebugEnabled())
										log.debug("Outlet Active Power: " + vb);
									
									Variable variable = vb.getVariable();
									if (variable != null)
										outletPower = Double.parseDouble(variable.toString());
								}
							}

							// An outlet with no usable name is still added, so ordinals stay
							// aligned with the OID maps.
							if (outletName == null)
							{
								log.error("getOutlets: outlet name is null, replacing w/ empty string");
								outletName = "";
							}

							// make an outlet out of the data that was collected
							Outlet outlet = new Outlet();
							outlet.setOrdinal(outletId);
							outlet.setType(OutletType.UNKNOWN);
							outlet.setLabel("O" + outletId);
							if (log.isDebugEnabled())
								log.debug("getOutlets: outletLabel=" + outlet.getLabel());

							outlet.setName(outletName);

							// The increment comes after setOrdinal and setLabel, so the first
							// outlet is ordinal 1 with label "O1".
							outletId++;
							OutletSensors sensors = new OutletSensors();
							// State 0 (unknown) or a missing status column gives an outlet with no
							// switch sensor. A value other than 1 or 2 gives a sensor with
							// possible states but no state set.
							if (outletState != OUTLET_STATE_UNKNOWN)
							{
								// create a switch sensor
								SwitchStateSensor sensor = new SwitchStateSensor();
								if (log.isDebugEnabled())
									log.debug("getOutlets: we have outlet state: " + outletState);

								sensor.setAvailable(true);
								PossibleStates pStates = new PossibleStates();
								pStates.addPossibleState("OPEN");
								pStates.addPossibleState("CLOSE");
								sensor.setPossibleStates(pStates);
								// On means the relay is closed, so ON maps to CLOSED and OFF maps
								// to OPEN.
								if (outletState == OUTLET_STATE_ON)
									sensor.setState(SensorStateType.CLOSED);
								else if (outletState == OUTLET_STATE_OFF)
									sensor.setState(SensorStateType.OPEN);
								sensors.setSwitchStateSensor(sensor);
							}

							OutletMeters outletMeters = new OutletMeters();
							if (outletCurrent != null) {
								CurrentMeter meter = new CurrentMeter();
								meter.setAvailable(true);
								// Set the precision for the meters
								meter.setDecimalDigits(2);
								ReadingValue rValue = new ReadingValue();
								rValue.setValue(outletCurrent);
								meter.addReadingValues(rValue);
								outletMeters.setCurrentMeter(meter);
								if (log.isDebugEnabled())
									log.debug("Outlet Current: " + outletCurrent);
							}
							if (outletPower != null) {
								ActivePowerMeter meter = new ActivePowerMeter();
								// Set the precision for the meters
								meter.setDecimalDigits(2);
								ReadingValue rValue = new ReadingValue();
								rValue.setValue(outletPower);
								meter.addReadingValues(rValue);
								meter.setAvailable(true);
								outletMeters.setActivePowerMeter(meter);
								if (log.isDebugEnabled())
									log.debug("Outlet Power: " + outletPower);
							}
							outlet.setSensors(sensors);
							outlet.setMeters(outletMeters);
							outlets.addOutlet(outlet);
						}
						else
							log.warn("No VariableBindings received for Table query");
					}
				}
			}
		}
		else
			log.warn("Table query response: returned null results");

		if (log.isDebugEnabled())
			log.debug("getOutlets: collected outlet info for " + outlets.getOutletCount() + " outlets");

		return outlets;
	}

	/**
	 * Sets the outlet's power state
	 * @param ipAddress - IP address of device
	 * @param credentials
	 * @param proxyIndex - The proxy index appended to the base OIDs.
	 * @param outletId
	 * @param requestedState - State to transition to, one of
	 * {@link #REQ_OUTLET_STATE_IMMEDIATE_OFF} {@link #REQ_OUTLET_STATE_IMMEDIATE_ON} {@link #REQ_OUTLET_STATE_IMMEDIATE_REBOOT}
	 * @throws UnknownHostException 
	 * @throws SnmpProtocolException 
	 */
	public synchronized void setOutletState(String ipAddress, Credentials credentials, int proxyIndex, int outletId, int requestedState) throws UnknownHostException, SnmpProtocolException {
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		// A fresh lock object is made per call. The method is synchronized, so m_responseReceived
		// and m_errorMessage serve one SET at a time.
		final Object syncObj = new Object();
		
		if (log.isDebugEnabled()) {
			log.debug("setOutletState: ipAddress=" + ipAddress + " outletId=" + outletId + " requestedState=" + requestedState);
		}
		
		// callback
		ResponseListener listener = new ResponseListener() {
			/**
			 * Called when the SET request gets a response or an error.
			 * @param event
			 *    a <code>ResponseEvent</code> instance that contains the response PDU
			 *    and information to which request this is the response.
			 */
			public void onResponse(ResponseEvent event) {
				ThreadLogger log = ThreadLogger.getLogger(SnmpOutletTableCollector.class);
				if (log.isDebugEnabled())
					log.debug("onResponse(set): inside onResponse()...");
				
				// This flag is set before notifyAll, so a response that arrives before the wait
				// starts is not lost: the wait below sees the flag and is skipped.
				m_responseReceived = true;

				// Get response PDU
				PDU responsePDU = event.getResponse();
				if (responsePDU == null) {
					// no response PDU: use the event's error if there is one, otherwise treat as timeout
					if (event.getError() == null) {
						log.error("onResponse: response PDU is null but no error associated with ResponseEvent, mapping error to SNMP_ERROR_TIMEOUT");
						m_errorMessage = "SNMP_ERROR_TIMEOUT";
					} else {
						log.error("onResponse: ResponseEvent has an associated error, text: " + event.getError().getMessage(), event.getError());
						m_errorMessage = event.getError().getMessage();
					}
				} else if (responsePDU.getErrorStatus() != PDU.noError) {
					// agent reported an error status
					m_errorMessage = SnmpErrorUtils.getPduErrorMessage(responsePDU.getErrorStatus());
				} else if (responsePDU.getType() != PDU.REPORT) {
					if (log.isDebugEnabled())
						log.debug("onResponse(set): Received PDU SET response: " + responsePDU);

					// verify that PDU does not have any errors associated with it
					VariableBinding[] bindings = responsePDU.toArray();
					// Per-varbind exceptions such as noSuchObject can arrive with errorStatus
					// still noError.
					for (VariableBinding vb : bindings) {
						if (vb.isException()) {
							// exception found
							m_errorMessage = SnmpErrorUtils.mapASNSyntaxIdentifierToSnmpErrorMessage(vb.getSyntax());
							break;
						}
					}
				} else {
					if (log.isDebugEnabled())
						log.debug("onResponse: Received PDU REPORT: " + responsePDU);

					// the error is carried in the report
					m_errorMessage = SnmpErrorUtils.getSnmpv3ReportErrorMessage(responsePDU);
				}

				synchronized (syncObj) {
					syncObj.notifyAll();
				}
			}
		};

		// make sure the address resolves
		try {
			// The address is resolved only to fail early with UnknownHostException; the result is
			// discarded.
			InetAddress.getByName(ipAddress).getHostAddress();
		} catch (UnknownHostException e) {
			log.error("Unable to resolve IP address " + ipAddress);
			throw e;
		}

		Target target = SnmpUtils.credentialsToTarget(m_snmpSession, credentials, ipAddress);
		SnmpUtils.setTargetTimeoutAndRetries(target, SnmpApiConstants.RequestType.SNMP_WRITE);

		Variable variable = new Integer32(requestedState);
		if (log.isDebugEnabled()) {
	    	log.debug("setOutletState: Integer32 variable value= " +variable.toString());
		}

		//if we don't have the index to OID map, populate that first
		String outletMapKey = toOutletMapKey(ipAddress, proxyIndex);
		if (m_ipAddrToOutletIndexMap.get(outletMapKey) == null)
		{
			if (log.isDebugEnabled())
				log.debug("setOutletState: outlet index to outlet control state OID map doesn't yet exist, generating it...");

			// populate the index to OID map
			getOutlets(ipAddress, credentials, proxyIndex);
		}

		Map<Integer,OID> outletIndexToOutletStateOidMap = m_ipAddrToOutletIndexMap.get(outletMapKey);
		OID oid = null;
		if (outletIndexToOutletStateOidMap == null) {
			throw new IllegalStateException("Outlet index to outlet state control OID map does not exist for " + ipAddress);
		}
		
		oid = outletIndexToOutletStateOidMap.get(outletId);
		if (oid == null) {
			throw new IllegalStateException("Outlet index to outlet state control OID map does not contain an OID for outlet index " + outletId + " for " + ipAddress);
		}

		PDU pdu = DefaultPDUFactory.createPDU(target, PDU.SET);

		if (log.isDebugEnabled()) {
	    	log.debug("Setting OutletState on outletID = " + outletId + "OID = " + oid);
		}

		pdu.add(new VariableBinding(oid, variable ) );

		try {
			// Both fields are shared across calls and written by the listener, so they are reset
			// before each send.
			m_responseReceived = false;
			m_errorMessage = null;
			// send request
			m_snmpSession.send(pdu, target, null, listener);
	
			// wait for the response to arrive with a max wait time of the product of the timeout and retry arguments values
			if (log.isDebugEnabled())
				log.debug("setOutletState: back from sending PDU request, sleeping for max of " + (target.getTimeout() * (target.getRetries() + 1)) + "ms to allow time for target to respond...");
			synchronized (syncObj) {
				if (m_responseReceived == false)
					syncObj.wait(target.getTimeout() * (target.getRetries() + 1));
			}
			
			// If no response arrives within the bound, the call counts as a timeout even if the
			// session might still deliver one later.
			if (m_responseReceived == false)
				m_errorMessage = "SNMP_ERROR_TIMEOUT";
	
			// Make sure we cancel the request
			m_snmpSession.cancel(pdu, listener);
		} catch (IOException e) {
			log.error("Failed to send PDU, reason: " + e.getLocalizedMessage());
			m_errorMessage = e.getLocalizedMessage();
		} catch (InterruptedException e) {
			log.info("Interrupted while waiting for response: ", e);
			m_errorMessage = e.getLocalizedMessage();
		}
		
		if (m_errorMessage == null) {
			log.info("SNMP set succeeded on " + ipAddress + " for OID " + oid.toString());
		} else {
			// SNMP set failed
			log.info("SNMP set failed on " + ipAddress + " for OID " + oid.toString() + ", reason: " + m_errorMessage);
			// Every failure path ends here as an SnmpProtocolException carrying the mapped
			// message.
			throw new SnmpProtocolException(m_errorMessage);
		}
	}

	/**
	 * 
	 * @param ipAddress IP address of device
	 * @param credentials
	 * @param outletId
	 * @param proxyIndex The proxy index appended to the base OIDs.
	 * @param outletName
	 * @return boolean status
	 * @throws SnmpProtocolException 
	 * @throws UnknownHostException 
	 */
	public boolean setOutletName(String ipAddress, Credentials credentials, int outletId, int proxyIndex, String outletName)
			throws SnmpProtocolException, UnknownHostException {
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		
		if (log.isDebugEnabled()) {
			log.debug("setOutletName: setting outlet {0,Number} name to \"{1}\" on pdu {2}", new Object[] {outletId, outletName, ipAddress});
		}

		//if we don't have the index to OID map, populate that first
		String outletMapKey = toOutletMapKey(ipAddress, proxyIndex);
		if (m_ipAddrToOutletNameMap.get(outletMapKey) == null)
		{
			if (log.isDebugEnabled())
				log.debug("setOutletState: outlet index to outlet control state OID map doesn't yet exist, generating it...");
			getOutlets(ipAddress, credentials, proxyIndex);
		}

		Map<Integer,OID> outletIndexToOutletNameOidMap = m_ipAddrToOutletNameMap.get(outletMapKey);
		// Both an absent map and an unknown ordinal lead to the false return below.
		OID oid = outletIndexToOutletNameOidMap == null ? null : outletIndexToOutletNameOidMap.get(outletId);
		if (oid == null)
		{
			log.error("OutletID not found in outletIndexToOutletNameOidMap: {0}", new Object[] {outletId});
			return false;
		}

		if (log.isDebugEnabled()) {
			log.debug("setOutletName: using OID {0} as set target", new Object[] {oid});
		}

		OctetString variable = new OctetString(outletName);
		if (log.isDebugEnabled()) {
	    	log.debug("setOutletName: OctetString is \"{0}\"", new Object[] {variable.toString()});
		}
		
		try {
			if (log.isTraceEnabled())
				log.trace("Sending SNMP set to agent {0} target {1} value {2}", new Object[] {ipAddress, oid, variable});
			m_snmpUtils.setOidValue(ipAddress, credentials, oid, variable);
			
			// give the agent time before reading the name back
			try {
				// The 5 second pause runs between the SET and the read-back on every call, even
				// after an interrupt.
				Thread.sleep(5*1000);
			} catch (InterruptedException e) {
		    	log.warn("Thread interrupted during sleep between set and get operations");
		    	Thread.currentThread().interrupt();
			}

			// The read-back GET confirms the name; a successful SET alone does not return true.
			Variable var = m_snmpUtils.getOidValue(ipAddress, credentials, oid, oid.size());
			
			if (var != null) {
				if (var.equals(variable)) {
					return true;
				} 
				// the agent may return the name padded with trailing spaces
				if (log.isTraceEnabled()) {
					log.trace("The resulting octet string did not validate, attempting padding validation if the return variable is an octet string");
					log.trace("The returned variable is type {1} ({0,Number}) with a value of \"{2}\"", new Object[] {var.getSyntax(), var.getSyntaxString(), var.toString()});
				}
				// Only an octet string longer than the requested name is checked. The requested
				// name is padded with spaces to the returned length and compared again, e.g.
				// "Rack" against a returned "Rack    " pads four spaces.
				if (var.getSyntax() == SMIConstants.SYNTAX_OCTET_STRING) {
					OctetString varos = (OctetString)var;
					if (varos.length() > variable.length()) {
						// build a new octet string consisting of the value, pad the remaining chars with spaces
						StringBuilder oss = new StringBuilder(varos.length()).append(variable.toString());
						
						// The loop counts from the requested name's byte length up to the
						// returned byte length.
						for (int i = variable.length(); i < varos.length(); ++i) {
							oss.append(' ');
						}
						
						if (var.equals(new OctetString(oss.toString()))) {
							return true;
						}
					}
				}
				
				log.warn("Attempted to set the outlet name for {0} with outletId({1,Number}) which corresponds to OID({2}); requested name = \"{3}\" but the agent is reporting \"{4}\"", new Object[] {ipAddress, outletId, oid, outletName, var});
			} else {
				log.warn("Attemped to set the outlet name for {0} with outletId({1,Number}) which corresponds to OID({2}); the remote agent did not return value", new Object[] {ipAddress, outletId, oid});
			}
		} catch (SnmpProtocolException ex) {
			log.warn("An error occurred setting the outlet name for {0}, error {1}", new Object[] {ipAddress, ex.getMessage()});
			if (log.isTraceEnabled())
				log.trace(ex.getMessage(),ex);
		} catch (UnknownHostException ex) {
			log.warn("An error occurred setting the outlet name for {0}, error {1}", new Object[] {ipAddress, ex.getMessage()});
			if (log.isTraceEnabled())
				log.trace(ex.getMessage(),ex);			
		}

		return false;
	}


}
