/*
 * Reads identity, model, firmware and power data from Liebert devices over SNMP through a shared
 * SnmpUtils helper. getProductType reads a product ID and sorts the device into UPS, rack PDU or
 * FDC by OID prefix, and collectSystemLevelInfo uses that result to pick one of three per-product
 * collectors. Rack PDU and FDC readings are addressed by a proxy index taken from the Identity and
 * appended to base OIDs, and rack PDU OIDs also get RPDU_PS_INDEX. Every query passes the one
 * static binding-to-name map, and callers read results back by the matching KEY_ strings.
 */
package com.cydavik.polaris.plugins.pdu.liebert;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.IdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpApiConstants;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpProtocolException;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;

import java.util.HashMap;
import java.util.Map;

import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * A set of methods for collecting data specific to a Liebert device, based on IP address
 * supplied as an argument. All communication is done via SNMP with the credentials
 * provided as an argument.
 */
class LeibertDataCollector 
{
	
	
	/**
	 * Product codes returned by getProductType; collectSystemLevelInfo compares against
	 * UPS_PRODUCT, RPDU_PRODUCT and FDC_PRODUCT and treats anything else as an error.
	 */
	public static final int PRODUCT_RETRIEVAL_FAILED = -1;
	public static final int UNKNOWN_PRODUCT = 0;
	public static final int RPDU_PRODUCT = 1;
	public static final int UPS_PRODUCT = 2;
	public static final int FDC_PRODUCT = 3;
	/**
	 * Extra index appended after the proxy index on rack PDU OIDs. It is 1, so every "if
	 * (RPDU_PS_INDEX > 0)" branch below always runs; for proxy index 3 the model OID becomes
	 * LEIBERT_PRODUCT_PDU_MODEL_OID followed by ".3.1".
	 */
	public static final int RPDU_PS_INDEX = 1;
	
	/**
	 * String prefixes matched with startsWith against the product ID text in getProductType, not
	 * full OID values.
	 */
	private static final String LEIBERT_UPS_PRODUCT_OID = "1.3.6.1.4.1.476.1.42.4.2";
	private static final String LEIBERT_RPDU_PRODUCT_OID = "1.3.6.1.4.1.476.1.42.4.8";
	private static final String LEIBERT_FDC_PRODUCT_OID = "1.3.6.1.4.1.476.1.42.4.4.2";
	
	/**
	 * Result names that callers look up in the returned maps; each must equal the name given to
	 * the matching binding in s_varbindToNameMapping or the lookup returns null.
	 */
	static final String KEY_LEIBERT_PRODUCT_ID = "productID";
	static final String KEY_LEIBERT_PRODUCT_PDU_MODEL = "productModelPDU";
	static final String KEY_PDU_FIRMWARE_VERSION = "firmwareVersionPDU";
	static final String KEY_PDU_ENTRY_LABEL = "PDUEntryLabel";
	static final String KEY_PDU_UNIT_POWER = "PDUUnitPower";
	static final String KEY_PDU_LINE_CURRENT = "PDULineCurrent";
	static final String KEY_PDU_OUTLET_NAME = "PDUOutletName";
	static final String KEY_LEIBERT_PRODUCT_UPS_MODEL= "productModelUPS";
	/**
	 * KEY_UPS_FIRMWARE_VERSION and KEY_FDC_FIRMWARE_VERSION are the same string, so UPS and FDC
	 * firmware versions land under one map key.
	 */
	static final String KEY_UPS_FIRMWARE_VERSION = "firmwareVersion";
	static final String KEY_UPS_INPUT_CURRENT_L1 = "UPSInputCurrentL1";
	static final String KEY_UPS_INPUT_VOLTAGE_L1 = "UPSInputVoltageL1";
	static final String KEY_UPS_INPUT_CURRENT_L2 = "UPSInputCurrentL2";
	static final String KEY_UPS_INPUT_VOLTAGE_L2 = "UPSInputVoltageL2";
	static final String KEY_UPS_INPUT_CURRENT_L3 = "UPSInputCurrentL3";
	static final String KEY_UPS_INPUT_VOLTAGE_L3 = "UPSInputVoltageL3";
	static final String KEY_UPS_INPUT_NUMLINES = "UPSInputNumLines";
	static final String KEY_LEIBERT_PRODUCT_FDC_MODEL = "productModelFDC";
	static final String KEY_FDC_FIRMWARE_VERSION = "firmwareVersion";
	static final String KEY_FDC_UNIT_ACTIVE_POWER= "FDCUnitActivePower";
	static final String KEY_FDC_UNIT_APPARENT_POWER= "FDCUnitApparentPower";
	static final String KEY_FDC_INPUT_LINE_CURRENT = "FDCInputLineCurrent";
	static final String KEY_FDC_INPUT_LINE_VOLTAGE = "FDCInputLineVoltage";
	static final String KEY_FDC_INPUT_LINE_POWER = "FDCInputLinePower";

	
	private static final OID LEIBERT_PRODUCT_ID_OID = new OID ("1.3.6.1.4.1.476.1.42.2.4.2.1.2.1");
	private static final OID LEIBERT_PRODUCT_UPS_MODEL_OID = new OID ("1.3.6.1.2.1.33.1.1.2");
	private static final OID UPS_FIRMWARE_VERSION_OID = new OID ("1.3.6.1.2.1.33.1.1.3");
	/**
	 * Column OIDs of the UPS input table, walked row by row in collectSystemLevelInfoUPS; the L1
	 * to L3 OIDs below are these columns with row numbers 1 to 3 appended.
	 */
	private static final OID UPS_INPUT_CURRENT_OID = new OID ("1.3.6.1.2.1.33.1.3.3.1.4");
	private static final OID UPS_INPUT_VOLTAGE_OID = new OID ("1.3.6.1.2.1.33.1.3.3.1.3");
	private static final OID UPS_INPUT_NUMLINES_OID = new OID ("1.3.6.1.2.1.33.1.3.2");
	private static final OID UPS_INPUT_CURRENT_L1_OID = new OID ("1.3.6.1.2.1.33.1.3.3.1.4.1");
	private static final OID UPS_INPUT_VOLTAGE_L1_OID = new OID ("1.3.6.1.2.1.33.1.3.3.1.3.1");
	private static final OID UPS_INPUT_CURRENT_L2_OID = new OID ("1.3.6.1.2.1.33.1.3.3.1.4.2");
	private static final OID UPS_INPUT_VOLTAGE_L2_OID = new OID ("1.3.6.1.2.1.33.1.3.3.1.3.2");
	private static final OID UPS_INPUT_CURRENT_L3_OID = new OID ("1.3.6.1.2.1.33.1.3.3.1.4.3");
	private static final OID UPS_INPUT_VOLTAGE_L3_OID= new OID ("1.3.6.1.2.1.33.1.3.3.1.3.3");

	/**
	 * Base OIDs for FDC data; the power OIDs are extended with a proxy index or read with the
	 * proxy index as the table row, depending on the method.
	 */
	private static final OID LEIBERT_PRODUCT_FDC_MODEL_OID = new OID("1.3.6.1.4.1.476.1.42.2.1.2.0");	
	private static final OID FDC_FIRMWARE_VERSION_OID = new OID("1.3.6.1.4.1.476.1.42.2.1.3");	
	private static final OID FDC_UNIT_ACTIVE_POWER_OID = new OID ("1.3.6.1.4.1.476.1.42.3.5.2.2.1.8");
	private static final OID FDC_UNIT_APPARENT_POWER_OID = new OID ("1.3.6.1.4.1.476.1.42.3.5.2.2.1.7");
	private static final OID FDC_INPUT_CURRENT_LINE_OID = new OID ("1.3.6.1.4.1.476.1.42.3.5.2.3.1.6");		
	private static final OID FDC_INPUT_VOLTAGE_LINE_OID  = new OID ("1.3.6.1.4.1.476.1.42.3.5.2.3.1.4");		
	private static final OID FDC_INPUT_POWER_LINE_OID = new OID("1.3.6.1.4.1.476.1.42.3.5.2.3.1.1.9");

	private static final OID LEIBERT_PRODUCT_PDU_MODEL_OID = new OID ("1.3.6.1.4.1.476.1.42.3.8.30.20.1.20");
	private static final OID PDU_FIRMWARE_VERSION_OID = new OID ("1.3.6.1.4.1.476.1.42.3.8.30.20.1.60");
	/**
	 * Package-visible, unlike its neighbours; collectSystemLevelInfoRPDU appends only the proxy
	 * index to it, without RPDU_PS_INDEX.
	 */
	static final OID PDU_ENTRY_LABEL_OID = new OID ("1.3.6.1.4.1.476.1.42.3.8.20.1.10");
	private static final OID PDU_UNIT_POWER_OID = new OID ("1.3.6.1.4.1.476.1.42.3.8.30.20.1.65");
	private static final OID PDU_LINE_CURRENT_OID = new OID ("1.3.6.1.4.1.476.1.42.3.8.30.40.1.22");
	
	/**
	 * Fixed bindings built once from copies of the OID constants; they serve both as query lists
	 * and as keys of the name map.
	 */
	private static final VariableBinding VB_LEIBERT_PRODUCT_ID =new VariableBinding(new OID(LEIBERT_PRODUCT_ID_OID)); 
	private static final VariableBinding VB_LEIBERT_PRODUCT_UPS_MODEL =new VariableBinding(new OID(LEIBERT_PRODUCT_UPS_MODEL_OID)); 
	private static final VariableBinding VB_UPS_FIRMWARE_VERSION =new VariableBinding(new OID(UPS_FIRMWARE_VERSION_OID)); 
	private static final VariableBinding VB_UPS_INPUT_NUMLINES= new VariableBinding(new OID(UPS_INPUT_NUMLINES_OID)); 
	private static final VariableBinding VB_UPS_INPUT_CURRENT_L1= new VariableBinding(UPS_INPUT_CURRENT_L1_OID); 
	private static final VariableBinding VB_UPS_INPUT_VOLTAGE_L1= new VariableBinding(UPS_INPUT_VOLTAGE_L1_OID); 
	private static final VariableBinding VB_UPS_INPUT_CURRENT_L2= new VariableBinding(UPS_INPUT_CURRENT_L2_OID); 
	private static final VariableBinding VB_UPS_INPUT_VOLTAGE_L2= new VariableBinding(UPS_INPUT_VOLTAGE_L2_OID);
	private static final VariableBinding VB_UPS_INPUT_CURRENT_L3= new VariableBinding(UPS_INPUT_CURRENT_L3_OID); 
	private static final VariableBinding VB_UPS_INPUT_VOLTAGE_L3= new VariableBinding(UPS_INPUT_VOLTAGE_L3_OID);
	private static final VariableBinding VB_LEIBERT_PRODUCT_PDU_MODEL=new VariableBinding(new OID(LEIBERT_PRODUCT_PDU_MODEL_OID)); 
	private static final VariableBinding VB_PDU_FIRMWARE_VERSION=new VariableBinding(new OID(PDU_FIRMWARE_VERSION_OID)); 
	private static final VariableBinding VB_PDU_ENTRY_LABEL =new VariableBinding(new OID(PDU_ENTRY_LABEL_OID)); 
	private static final VariableBinding VB_PDU_UNIT_POWER =new VariableBinding(new OID(PDU_UNIT_POWER_OID)); 
	private static final VariableBinding VB_PDU_LINE_CURRENT =new VariableBinding(new OID(PDU_LINE_CURRENT_OID)); 
	
	private static final VariableBinding VB_LEIBERT_PRODUCT_FDC_MODEL=new VariableBinding(new OID(LEIBERT_PRODUCT_FDC_MODEL_OID)); 
	private static final VariableBinding VB_FDC_FIRMWARE_VERSION=new VariableBinding(new OID(FDC_FIRMWARE_VERSION_OID)); 
	private static final VariableBinding VB_FDC_UNIT_ACTIVE_POWER=new VariableBinding(new OID(FDC_UNIT_ACTIVE_POWER_OID)); 
	private static final VariableBinding VB_FDC_UNIT_APPARENT_POWER=new VariableBinding(new OID(FDC_UNIT_APPARENT_POWER_OID)); 
	private static final VariableBinding VB_FDC_LINE_CURRENT =new VariableBinding(new OID(FDC_INPUT_CURRENT_LINE_OID)); 
	private static final VariableBinding VB_FDC_LINE_VOLTAGE =new VariableBinding(new OID(FDC_INPUT_VOLTAGE_LINE_OID)); 
	private static final VariableBinding VB_FDC_LINE_POWER =new VariableBinding(new OID(FDC_INPUT_POWER_LINE_OID)); 

	/**
	 * Shared name map handed to every SnmpUtils collect call in this class; it is filled once in
	 * the static block and only read afterwards.
	 */
	private static Map<VariableBinding, String> s_varbindToNameMapping;
	static
	{
		// Java runs static initializers in textual order, so the binding fields declared above are
		// already set here; moving this block above them would insert null keys.
		s_varbindToNameMapping = new HashMap<VariableBinding, String>();

		//System Info
		s_varbindToNameMapping.put(SnmpApiConstants.VB_SYSOBJECTID, "sysobjectID");
		s_varbindToNameMapping.put(SnmpApiConstants.VB_SYSNAME, "sysName");
		s_varbindToNameMapping.put(SnmpApiConstants.VB_SYSDESC, "sysDescr");
		s_varbindToNameMapping.put(SnmpApiConstants.VB_SYSCONTACT, "sysContact");
		s_varbindToNameMapping.put(SnmpApiConstants.VB_SYSLOCATION, "sysLocation");
	
		//UPS Info
		s_varbindToNameMapping.put(VB_LEIBERT_PRODUCT_ID, "productID");
		s_varbindToNameMapping.put(VB_LEIBERT_PRODUCT_UPS_MODEL, "productModelUPS");
		s_varbindToNameMapping.put(VB_UPS_FIRMWARE_VERSION, "firmwareVersion");
		
		s_varbindToNameMapping.put(VB_UPS_INPUT_NUMLINES, "UPSInputNumLines");
		s_varbindToNameMapping.put(VB_UPS_INPUT_CURRENT_L1, "UPSInputCurrentL1");
		s_varbindToNameMapping.put(VB_UPS_INPUT_VOLTAGE_L1, "UPSInputVoltageL1");
		s_varbindToNameMapping.put(VB_UPS_INPUT_CURRENT_L2, "UPSInputCurrentL2");
		s_varbindToNameMapping.put(VB_UPS_INPUT_VOLTAGE_L2, "UPSInputVoltageL2");
		s_varbindToNameMapping.put(VB_UPS_INPUT_CURRENT_L3, "UPSInputCurrentL3");
		s_varbindToNameMapping.put(VB_UPS_INPUT_VOLTAGE_L3, "UPSInputVoltageL3");

		//PDU Info
		s_varbindToNameMapping.put(VB_LEIBERT_PRODUCT_PDU_MODEL, "productModelPDU");
		s_varbindToNameMapping.put(VB_PDU_FIRMWARE_VERSION, "firmwareVersionPDU");
		s_varbindToNameMapping.put(VB_PDU_LINE_CURRENT, "PDULineCurrent");
		s_varbindToNameMapping.put(VB_PDU_UNIT_POWER, "PDUUnitPower");
		s_varbindToNameMapping.put(VB_PDU_ENTRY_LABEL, "PDUEntryLabel");
		// Reading SnmpOutletTableCollector.outletNameVb here makes that class initialize first;
		// its name matches KEY_PDU_OUTLET_NAME, which getoutletName reads.
		s_varbindToNameMapping.put(SnmpOutletTableCollector.outletNameVb, "PDUOutletName");
		
		//FDC Info
		s_varbindToNameMapping.put(VB_LEIBERT_PRODUCT_FDC_MODEL, "productModelFDC");
		s_varbindToNameMapping.put(VB_FDC_FIRMWARE_VERSION, "firmwareVersion");
		s_varbindToNameMapping.put(VB_FDC_UNIT_APPARENT_POWER, "FDCUnitApparentPower");
		s_varbindToNameMapping.put(VB_FDC_UNIT_ACTIVE_POWER, "FDCUnitActivePower");
		s_varbindToNameMapping.put(VB_FDC_LINE_CURRENT, "FDCInputLineCurrent");
		s_varbindToNameMapping.put(VB_FDC_LINE_VOLTAGE, "FDCInputLineVoltage");
		s_varbindToNameMapping.put(VB_FDC_LINE_POWER, "FDCInputLinePower");
		
		
	}
		
	/**
	 * Helper bound to the session below; both are set once in the constructor and reused by each
	 * query.
	 */
	private SnmpUtils m_snmpUtils=null;
	private Snmp m_snmp = null;
	
	public LeibertDataCollector()
	{
		// Takes the SNMP session from the plugin's Activator singleton, so every collector shares
		// that session rather than opening its own.
		m_snmp = Activator.getInstance().getSnmpSessionManager().getSnmpSession();
		m_snmpUtils = new SnmpUtils(m_snmp);
	}
	
	Map<String, String> getDiscoveryInfo(String ipAddress, Credentials credentials) {

		// Asks with GETNEXT starting at the sysObjectID binding; a protocol failure returns null
		// rather than an empty map, so callers must handle null.
		VariableBinding[] varbinds = {SnmpApiConstants.VB_SYSOBJECTID};
		Map<String, String> values = null;
		try {
			values = m_snmpUtils.collectScalarData(ipAddress, credentials, varbinds, s_varbindToNameMapping, PDU.GETNEXT);
		} catch (SnmpProtocolException e) {
			values = null;
		}
		return values;

	}

	Map<String, String> getProductID(String ipAddress, Credentials credentials) {

		// Single GET on the fixed product ID binding; like getDiscoveryInfo it turns
		// SnmpProtocolException into a null result.
		VariableBinding[] varbinds = {VB_LEIBERT_PRODUCT_ID};
		Map<String, String> values = null;
		try {
			values = m_snmpUtils.collectScalarData(ipAddress, credentials, varbinds, s_varbindToNameMapping, PDU.GET);
		} catch (SnmpProtocolException e) {
			values = null;
		}
		return values;

	}
	
	/**
	 * Maps the product ID text to a product code. A null or empty result, or a result lacking the
	 * productID entry, yields UPS_PRODUCT; a readable ID that matches none of the three prefixes
	 * yields UNKNOWN_PRODUCT, which makes collectSystemLevelInfo return null.
	 */
	int getProductType(String ipAddress, Credentials credentials) {

		ThreadLogger log= ThreadLogger.getLogger(LeibertDataCollector.class);
		int productType=UNKNOWN_PRODUCT;
		 
		Map<String, String> values= getProductID(ipAddress,credentials);
		
		if ((values == null) || (values.size() == 0)) {
			if (log.isDebugEnabled()) {
				log.debug("getProducID() returned null");
			}
			// Fall back to UPS when the product ID cannot be read
			return UPS_PRODUCT;
		} else{
			String sysobj = values.get(KEY_LEIBERT_PRODUCT_ID);
			if (sysobj == null) {
				return UPS_PRODUCT;
			}
			// Prefixes are tested in order UPS, RPDU, FDC and the first match wins; an ID
			// beginning with LEIBERT_RPDU_PRODUCT_OID gives RPDU_PRODUCT (1).
			if ((sysobj.startsWith(LEIBERT_UPS_PRODUCT_OID))) {
				productType = UPS_PRODUCT;
			} else if (sysobj.startsWith(LEIBERT_RPDU_PRODUCT_OID)) {
				productType = RPDU_PRODUCT;
			} else if (sysobj.startsWith(LEIBERT_FDC_PRODUCT_OID)) {
				productType = FDC_PRODUCT;
			} else {
				if ( log.isDebugEnabled() ) {
					log.debug("Unknown ProductID: " + sysobj);
				}
				productType = UNKNOWN_PRODUCT;
			}
		}
		return productType;

	}
	
	String getModelUPS(String ipAddress, Credentials credentials) {
		ThreadLogger log= ThreadLogger.getLogger(LeibertDataCollector.class);
		log.info("getModelUPS IP Address: " + ipAddress);

		// Uses GETNEXT, so the device answers with the first object after the model OID rather
		// than the OID itself; null is returned for a failure, an empty result or a missing model
		// entry.
		VariableBinding[] varbinds = new VariableBinding[] {VB_LEIBERT_PRODUCT_UPS_MODEL};
		try {
			Map<String, String> values= m_snmpUtils.collectScalarData(ipAddress, credentials, varbinds, s_varbindToNameMapping, PDU.GETNEXT);
			if ((values == null) || (values.size() == 0)) {
				return null;
			} else {
				if (log.isDebugEnabled()) {
					log.debug ("Model Found: " + values.toString());
				}
				return values.get(KEY_LEIBERT_PRODUCT_UPS_MODEL);
			}
		} catch (SnmpProtocolException e) {
			return null;
		}
	}
	
	String getModelPDU(String ipAddress, Credentials credentials, int proxyIndex) {
		ThreadLogger log= ThreadLogger.getLogger(LeibertDataCollector.class);
		log.info("getModelPDU IP Address: " + ipAddress);
		
		// Copies the constant first because OID.append changes the OID in place; appending to
		// LEIBERT_PRODUCT_PDU_MODEL_OID directly would keep growing the shared constant on each
		// call.
		OID targetPDUProductModel  = new OID(LEIBERT_PRODUCT_PDU_MODEL_OID);
		targetPDUProductModel.append(proxyIndex);
		if (RPDU_PS_INDEX > 0) {
			targetPDUProductModel.append(RPDU_PS_INDEX);
		}
		VariableBinding vb_product_pdu_model =new VariableBinding(new OID(targetPDUProductModel)); 
		VariableBinding[] varbinds = new VariableBinding[] {vb_product_pdu_model};
		

		try {
			if (log.isDebugEnabled()) {
				log.debug ("PDU OID: " +vb_product_pdu_model);
			}

			// Plain GET on the fully indexed OID, so a wrong proxy index gives no value and the
			// method returns null.
			Map<String, String> values= m_snmpUtils.collectScalarData(ipAddress, credentials, varbinds, s_varbindToNameMapping, PDU.GET);
			
			if ((values == null) || (values.size() == 0)) {
				return null;
			} else {
				if (log.isDebugEnabled()) {
					log.debug ("Model Found: " + values.toString());
				}
				return values.get(KEY_LEIBERT_PRODUCT_PDU_MODEL);
			}
		} catch (SnmpProtocolException e) {
			return null;
		}
	}
	
	String getModelFDC(String ipAddress, Credentials credentials, int proxyIndex) {
		ThreadLogger log= ThreadLogger.getLogger(LeibertDataCollector.class);
		log.info("getModelFDC IP Address: " + ipAddress);

		// Queries the fixed FDC model binding with GET; the result is read under
		// KEY_LEIBERT_PRODUCT_FDC_MODEL.
		VariableBinding[] varbinds = new VariableBinding[] {VB_LEIBERT_PRODUCT_FDC_MODEL};
		try {
			
			Map<String, String> values= m_snmpUtils.collectScalarData(ipAddress, credentials, varbinds, s_varbindToNameMapping, PDU.GET);
			if ((values == null) || (values.size() == 0)) {
				return null;
			} else {
				if (log.isDebugEnabled()) {
					log.debug ("Model Found: " + values.toString());
				}
				return values.get(KEY_LEIBERT_PRODUCT_FDC_MODEL);
			}

		} catch (SnmpProtocolException e) {
			return null;
		}
		
	}	
	
	/**
	 * Retrieve system level information from the Liebert device, depending on its product type.
	 */
	Map<String, String> collectSystemLevelInfo(String ipAddress, Credentials credentials, Identity identity)  {
		
		ThreadLogger log= ThreadLogger.getLogger(LeibertDataCollector.class);
		Map<String, String> collectedSystemInfo=null;
		
		// Every call first issues the product ID request, so each system poll costs one extra SNMP
		// round trip before the per-product queries.
		int productType = getProductType(ipAddress, credentials);
		if (productType == UPS_PRODUCT) {
			collectedSystemInfo = collectSystemLevelInfoUPS(ipAddress, credentials);
		} else if (productType == RPDU_PRODUCT) {
			// The proxy index is only needed for rack PDU and FDC devices; UPS data is read
			// without one.
			IdentityFactory identityFactory = AbstractIdentityFactory.getInstance();
			int proxyIndex = identityFactory.getProxyIndex(identity);
			collectedSystemInfo = collectSystemLevelInfoRPDU(ipAddress, credentials, proxyIndex);
		} else if (productType == FDC_PRODUCT) {
			IdentityFactory identityFactory = AbstractIdentityFactory.getInstance();
			int proxyIndex = identityFactory.getProxyIndex(identity);
			collectedSystemInfo = collectSystemLevelInfoFDC(ipAddress, credentials, proxyIndex);
		} else {
			// Reached for UNKNOWN_PRODUCT; a product ID that cannot be read never reaches here,
			// since getProductType returns UPS_PRODUCT for it.
			log.error("Failed to perform poll of system reason: Unknown Product Type");
			collectedSystemInfo  = null;
		}
		
		return collectedSystemInfo;
	}

	String getRPDULineCurrent(String ipAddress, Credentials credentials, int proxyindex, int lineId) {
		
		Map<String, String> values = new HashMap<String, String>();
		OID targetPDULineCurrent  = new OID(PDU_LINE_CURRENT_OID);
		targetPDULineCurrent.append(proxyindex);
		if (RPDU_PS_INDEX > 0) {
			targetPDULineCurrent.append(RPDU_PS_INDEX);
		}

		OID[] columnOids = new OID[] {targetPDULineCurrent};
		// collectTabularDataSpecificRow fills the map passed in rather than returning one, which
		// is why a fresh empty map is created first.
		m_snmpUtils.collectTabularDataSpecificRow(ipAddress, credentials, columnOids, lineId, s_varbindToNameMapping, values);

		return values.get(KEY_PDU_LINE_CURRENT);
		
	}
	/**
	 * Same pattern as getRPDULineCurrent, but FDC columns take only the proxy index, with no
	 * RPDU_PS_INDEX.
	 */
	String getFDCLineCurrent(String ipAddress, Credentials credentials, int proxyindex, int lineId) {
		
		Map<String, String> values = new HashMap<String, String>();
		OID targetFDCLineCurrent  = new OID(FDC_INPUT_CURRENT_LINE_OID);
		targetFDCLineCurrent.append(proxyindex);
		
		OID[] columnOids = new OID[] {targetFDCLineCurrent};
		m_snmpUtils.collectTabularDataSpecificRow(ipAddress, credentials, columnOids, lineId, s_varbindToNameMapping, values);

		return values.get(KEY_FDC_INPUT_LINE_CURRENT);
		
	}
	String getFDCLineVoltage(String ipAddress, Credentials credentials, int proxyindex, int lineId) {
		
		Map<String, String> values = new HashMap<String, String>();
		OID targetFDCLineVoltage  = new OID(FDC_INPUT_VOLTAGE_LINE_OID);
		targetFDCLineVoltage.append(proxyindex);
		
		OID[] columnOids = new OID[] {targetFDCLineVoltage};
		m_snmpUtils.collectTabularDataSpecificRow(ipAddress, credentials, columnOids, lineId, s_varbindToNameMapping, values);

		return values.get(KEY_FDC_INPUT_LINE_VOLTAGE);
		
	}
	
	/**
	 * Here the proxy index is not appended to the column but passed as the row to read, whereas
	 * collectSystemLevelInfoFDC appends it to the same base OID and uses a scalar GET.
	 */
	String getFDCActivePower(String ipAddress, Credentials credentials, int proxyIndex) {
		
		Map<String, String> values = new HashMap<String, String>();
		OID targetFDCActivePower  = new OID(FDC_UNIT_ACTIVE_POWER_OID); 
		
		OID[] columnOids = new OID[] {targetFDCActivePower};
		m_snmpUtils.collectTabularDataSpecificRow(ipAddress, credentials, columnOids, proxyIndex, s_varbindToNameMapping, values);

		return values.get(KEY_FDC_UNIT_ACTIVE_POWER);
	}
	String getFDCApparentPower(String ipAddress, Credentials credentials, int proxyIndex) {
		
		Map<String, String> values = new HashMap<String, String>();
		OID targetFDCApparentPower  = new OID(FDC_UNIT_APPARENT_POWER_OID);
		
		OID[] columnOids = new OID[] {targetFDCApparentPower};
		m_snmpUtils.collectTabularDataSpecificRow(ipAddress, credentials, columnOids, proxyIndex, s_varbindToNameMapping, values);

		return values.get(KEY_FDC_UNIT_APPARENT_POWER);
	}
	
	/**
	 * Builds four proxy-indexed bindings and reads them with GET, reading the system group with a
	 * separate GETNEXT request. Each request that throws SnmpProtocolException is replaced by an
	 * empty map, so system data and PDU data can each survive the other's failure.
	 */
	Map<String,String> collectSystemLevelInfoRPDU(String ipAddress, Credentials credentials, int proxyindex) {

		// Fresh copies of each constant are needed because append below mutates them.
		OID targetPDUProductModel  = new OID(LEIBERT_PRODUCT_PDU_MODEL_OID);
		OID targetPDUProductFirmwareVersion= new OID(PDU_FIRMWARE_VERSION_OID);
		OID targetPDUunitPower = new OID(PDU_UNIT_POWER_OID);
		
		targetPDUProductModel.append(proxyindex);
		if (RPDU_PS_INDEX > 0) {
			targetPDUProductModel.append(RPDU_PS_INDEX);
		}
		VariableBinding vb_product_pdu_model =new VariableBinding(new OID(targetPDUProductModel)); 
		
		targetPDUProductFirmwareVersion.append(proxyindex);
		if (RPDU_PS_INDEX > 0) {
			targetPDUProductFirmwareVersion.append(RPDU_PS_INDEX);
		}
		VariableBinding vb_product_pdu_firmware =new VariableBinding(new OID(targetPDUProductFirmwareVersion)); 
		
		targetPDUunitPower.append(proxyindex);
		if (RPDU_PS_INDEX > 0) {
			targetPDUunitPower.append(RPDU_PS_INDEX);
		}
		VariableBinding vb_product_pdu_unit_power =new VariableBinding(new OID(targetPDUunitPower)); 
		
		// The entry label gets only the proxy index; for proxy 3 the OID is PDU_ENTRY_LABEL_OID
		// plus ".3".
		OID targetPDUEntryLabel  = new OID(PDU_ENTRY_LABEL_OID);
		targetPDUEntryLabel.append(proxyindex);
		VariableBinding vb_pdu_entry_label =new VariableBinding(new OID(targetPDUEntryLabel)); 


		VariableBinding[] varbinds = { SnmpApiConstants.VB_SYSNAME,
				SnmpApiConstants.VB_SYSDESC, SnmpApiConstants.VB_SYSCONTACT, SnmpApiConstants.VB_SYSLOCATION};
		
		Map<String, String> valuesSys = null;
		try {
			valuesSys = m_snmpUtils.collectScalarData(ipAddress, credentials, varbinds, s_varbindToNameMapping, PDU.GETNEXT);
		} catch (SnmpProtocolException e1) {
			valuesSys = new HashMap<String, String>();
		} 

		
		VariableBinding[] varbindsPower = { vb_product_pdu_model, vb_product_pdu_firmware, vb_product_pdu_unit_power, vb_pdu_entry_label };

		Map<String, String> valuesPDU = null;
		try {
			valuesPDU = m_snmpUtils.collectScalarData(ipAddress, credentials, varbindsPower, s_varbindToNameMapping, PDU.GET);
		} catch (SnmpProtocolException e1) {
			valuesPDU = new HashMap<String, String>();
		} 
		// Merges PDU values into the system map; on a shared name the PDU value replaces the
		// system value.
		valuesSys.putAll(valuesPDU);

		return valuesSys;
	}
	
	Map<String,String> collectSystemLevelInfoUPS(String ipAddress, Credentials credentials) {
		
		// System group, firmware, model and line count go out in one GETNEXT request, so each
		// binding returns the object that follows its OID.
		VariableBinding[] varbinds = { SnmpApiConstants.VB_SYSNAME,
				SnmpApiConstants.VB_SYSDESC, SnmpApiConstants.VB_SYSCONTACT, SnmpApiConstants.VB_SYSLOCATION,
				VB_UPS_FIRMWARE_VERSION,VB_LEIBERT_PRODUCT_UPS_MODEL ,VB_UPS_INPUT_NUMLINES};
		
		Map<String, String> values = null;
		try {
			values = m_snmpUtils.collectScalarData(ipAddress, credentials, varbinds, s_varbindToNameMapping, PDU.GETNEXT);
		} catch (SnmpProtocolException e1) {
			values = new HashMap<String, String>();
		}

		OID[] columnOids = new OID[] {UPS_INPUT_CURRENT_OID,UPS_INPUT_VOLTAGE_OID};
		// Walks every row of the input current and voltage columns and adds the results into the
		// same values map, after the scalar data.
		m_snmpUtils.collectTabularDataAllRows(ipAddress, credentials, columnOids, s_varbindToNameMapping, values);
		if ( values == null ) {
			values = new HashMap<String,String>();
		}
		return values;
		
	}
	
	/**
	 * Active and apparent power are read as scalars at base OID plus proxy index, together with
	 * the FDC model binding, in a GET request separate from the GETNEXT for system data and
	 * firmware.
	 */
	Map<String, String> collectSystemLevelInfoFDC(String ipAddress, Credentials credentials, int proxyIndex) {

		OID targetFDCUnitActivePower  = new OID(FDC_UNIT_ACTIVE_POWER_OID);
		targetFDCUnitActivePower.append(proxyIndex);
		VariableBinding vb_product_fdc_unit_active_power =new VariableBinding(new OID(targetFDCUnitActivePower)); 

		OID targetFDCUnitApparentPower  = new OID(FDC_UNIT_APPARENT_POWER_OID);
		targetFDCUnitApparentPower.append(proxyIndex);
		VariableBinding vb_product_fdc_unit_apparent_power =new VariableBinding(new OID(targetFDCUnitApparentPower)); 

		VariableBinding[] varbinds = { SnmpApiConstants.VB_SYSNAME,
				SnmpApiConstants.VB_SYSDESC, SnmpApiConstants.VB_SYSCONTACT, SnmpApiConstants.VB_SYSLOCATION,
				VB_FDC_FIRMWARE_VERSION};

		Map<String, String> values = null;
		try {
			values = m_snmpUtils.collectScalarData(ipAddress, credentials, varbinds, s_varbindToNameMapping, PDU.GETNEXT);
		} catch (SnmpProtocolException e1) {
			values = new HashMap<String, String>();
		}
		VariableBinding[] varbindsPower = {  VB_LEIBERT_PRODUCT_FDC_MODEL, vb_product_fdc_unit_active_power, vb_product_fdc_unit_apparent_power };

		Map<String, String> valuesFDC = null;
		try {
			valuesFDC = m_snmpUtils.collectScalarData(ipAddress, credentials, varbindsPower, s_varbindToNameMapping, PDU.GET);
		} catch (SnmpProtocolException e1) {
			valuesFDC = new HashMap<String, String>();
		} 
		// FDC values are merged over the system values; firmware is read under the shared
		// "firmwareVersion" name.
		values.putAll(valuesFDC);

		return values;

	}
	
	/**
	 * Unlike the other methods, this one resolves the IP address and credentials itself from the
	 * Identity before reading a single outlet name with GET at the OID given.
	 */
	public String getoutletName (Identity identity, OID outletOID)
	{
		ThreadLogger log = ThreadLogger.getLogger(getClass());

		IdentityFactory identityFactory = AbstractIdentityFactory.getInstance();
		String ipAddress = identityFactory.getIpAddress(identity);
		
		AccountFactory accountFactory = AbstractAccountFactory.getInstance();
		Credentials credentials = null;
		try {
			// SNMPv3 credentials are preferred; only when none are stored does it fall back to the
			// SNMP account type.
			credentials = accountFactory.getCredentials(AccountFactory.AccountType.SNMPV3, identity);
			
			if ( credentials == null ) {
				credentials = accountFactory.getCredentials(AccountFactory.AccountType.SNMP, identity);
			}
		} catch (PluginApiPersistenceException e1) {
			// A persistence failure while loading credentials ends the call with null, so no SNMP
			// request is sent.
			log.error("PluginApiPersistenceException while attempting to retreive PDU " + AccountFactory.AccountType.SNMP + " credentials", e1);
			return null;
		}

		// Binds a copy of the caller's OID, so the caller's OID object is not used as the
		// binding's own.
		VariableBinding vb_outlet_name =new VariableBinding(new OID(outletOID)); 
		VariableBinding[] varbinds = new VariableBinding[] {vb_outlet_name};
		
		try {
			if (log.isDebugEnabled()) {
				log.debug ("outlet OID: " +vb_outlet_name);
			}

			Map<String, String> values= m_snmpUtils.collectScalarData(ipAddress, credentials, varbinds, s_varbindToNameMapping, PDU.GET);
			
			if ((values == null) || (values.size() == 0)) {
				return null;
			} else {
				if (log.isDebugEnabled()) {
					log.debug ("Outlet Name Found: " + values.toString());
				}
				// The value is read under KEY_PDU_OUTLET_NAME, the name mapped to
				// SnmpOutletTableCollector.outletNameVb; an empty or failed response gives null.
				return values.get(KEY_PDU_OUTLET_NAME);
			}
		} catch (SnmpProtocolException e) {
			return null;
		}
	}

}
