/*
 * Turns SNMP v1 and v2 trap PDUs that report outlet power changes into Event objects, and returns
 * null for every other trap. trapToEvent picks convertV1Trap or convertV2Trap by PDU type; each
 * handles only trap index 1. For that index, getTrapMsg scans the alert-message varbind for the on
 * or off phrase to choose the event config. varBindsToEventParams then cuts outlet name, label and
 * PDU index out of the same text, using the three string helpers. The only shared state is the
 * static OID-to-param map, which is filled once at class load and only read afterwards.
 */
package com.cydavik.polaris.plugins.pdu.liebert;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.data.db.event.Event;
import com.cydavik.polaris.data.db.event.EventConfig;
import com.cydavik.polaris.data.db.event.EventConstants;
import com.cydavik.polaris.data.db.event.EventParam;
import com.cydavik.polaris.plugins.pdu.api.PluginApiActionException;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpTrapUtils;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;
import com.cydavik.polaris.plugins.pdu.core.IPduTrap;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class Trap implements IPduTrap {

	private static final String LOG4J_CATEGORY = "Polaris.Liebert.Plugin";
	/**
	 * Specific trap number (v1) or last OID sub-identifier (v2) of the system notification; it is
	 * the only trap either converter turns into an event.
	 */
	private static final int LGPSYSNOTIF_TRAP_INDEX=1;
	/**
	 * Sentinel from getTrapMsg when the text matches neither phrase or the varbind is absent; both
	 * converters then drop the trap.
	 */
	private static final int TRAP_UNKNOWN_MSG=-1;
	private static final int OUTLET_POWER_ON=1;
	private static final int OUTLET_POWER_OFF=2;
	
	/**
	 * A v1 trap's enterprise OID must start with this prefix, or convertV1Trap discards it before
	 * reading any varbind.
	 */
	private static final OID OID_TRAP_ENTERPRISE = new OID(new int[]{1,3,6,1,4,1,476,1,42,3,7,8});
	/**
	 * Varbind whose string value holds the notification text that is both matched and parsed.
	 */
	private static final OID OID_ALERT_MSG = new OID(new int[]{1,3,6,1,4,1,476,1,42,3,7,7});
	/**
	 * Param name mapped to OID_ALERT_MSG; getTrapMsg and varBindsToEventParams only process
	 * varbinds whose mapped name starts with it.
	 */
	static final String KEY_LGPSYSNOTIF_MSG_ID = "LGPSysNotifMsg";
	
	static final String OUTLET_ON = "Receptacle Power Change On"; 
	/**
	 * The trailing space is part of the substring match, so the text must have a space right after
	 * "Off".
	 */
	static final String OUTLET_OFF = "Receptacle Power Change Off "; 
	
	
	/**
	 * Holds one entry, so each loop over its keys runs once; with more entries, HashMap iteration
	 * order would decide which varbind getTrapMsg reads first.
	 */
	private static final Map<OID, String> s_oidToParamMap = new HashMap<OID, String>();
	
	static {
		
		s_oidToParamMap.put(OID_ALERT_MSG, KEY_LGPSYSNOTIF_MSG_ID);
		
	}
 	
	@Override
	public Event trapToEvent(Identity identity, PDU snmpPdu) throws PluginApiPersistenceException, PluginApiActionException {
		// Popped in the finally block, so the prefix is removed on every return, including the
		// null ones and thrown exceptions.
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		
		try {
			if(log.isDebugEnabled()) {
				log.debug("trapToEvent: converting trap from " + " pdu id " + identity.getPduHandle());
			}
			
			int pduType = snmpPdu.getType(); 
			switch(pduType) {
			case PDU.V1TRAP:
				log.info("Received V1 Trap and invoking convertV1Trap");
				return convertV1Trap(identity, snmpPdu);
			case PDU.TRAP:
				log.info("Received V2 Trap and invoking convertV2Trap");
				return convertV2Trap(identity, snmpPdu);
				//we don't current support informs...
			case PDU.INFORM:
				log.info("trapToEvent: SNMPv2c/v3 informs not currently supported, discarding...");
				// Informs are not acknowledged or converted here; a null return means no event.
				return null;
			default:
				log.info("trapToEvent: Invalid PDU type received (type=" + snmpPdu.getType() + "), discarding.");
				return null;
			}
		} finally {
			ThreadLogger.popPrefix();
		}
	
	}

	@Override
	public boolean clearActiveEventsRegardlessOfThresholdTypeAndSeverity(EventConfig ec) {
		// Always false for every config passed in.
		return false;
	}
	
	/**
	 * Converts a raw V1 SNMP trap into a polaris event
	 * @param snmpPdu 
	 * @return Polaris event
	 * @throws IllegalArgumentException 
	 */
	@SuppressWarnings("deprecation")
	private Event convertV1Trap(Identity identity, PDU snmpPdu) {
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		if(log.isDebugEnabled()) {
			log.debug("convertV1Trap: entering...");
		}
			
		//quick check for the proper pdu type
		if(!(snmpPdu instanceof PDUv1)) {
			throw new IllegalArgumentException("Only PDUv1 SNMP PDU's supported.");
		}
		
		PDUv1 snmpV1Pdu = (PDUv1)snmpPdu;
		
		//check if we're even supposed to handle this trap first...
		OID enterpriseOID = snmpV1Pdu.getEnterprise();
		// Prefix test on sub-identifiers, e.g. enterprise 1.3.6.1.4.1.476.1.42.3.7.8.5 passes,
		// while 1.3.6.1.4.1.476.1.42.3.7 does not.
		if(!enterpriseOID.startsWith(Trap.OID_TRAP_ENTERPRISE)) {
			if(log.isDebugEnabled()) {
				log.debug("Dropping unsupported Trap with enterprise OID = " + enterpriseOID);
			}
			return null;
		}
			
		int genericTrap = snmpV1Pdu.getGenericTrap();
		int specificTrap = snmpV1Pdu.getSpecificTrap();
	
		
		if(log.isDebugEnabled()) {
			log.debug("convertV1Trap: enterprise=" + enterpriseOID + ", generic=" + genericTrap + ", specifc=" + specificTrap);
		}
		
		//determine the full OID of the notification
		String trapOidString = enterpriseOID.toString() + "." + specificTrap;
		log.info("TrapOIDString: " + trapOidString);
		Event event = new Event();
		event.setCreatedAt(new Date());
		event.setTrapOid(trapOidString);
		event.setPduId(identity.getPduHandle());
		event.setSource(1);
		List<EventParam> params = null;
		
		int trapMsg;
		
		switch(specificTrap) {
		case LGPSYSNOTIF_TRAP_INDEX:
			// Decides the event type before any params are built; a result of -1 falls to the
			// default branch.
			trapMsg = getTrapMsg(identity, snmpPdu.toArray(), s_oidToParamMap);
			if(log.isDebugEnabled()) {
				log.debug("trapMsg Returned = " + trapMsg );
			}
			
			switch(trapMsg) {
			case OUTLET_POWER_ON:
				event.setEventConfigId(EventConstants.Name.outletPowerOn.getConfigId());
				break;
			case OUTLET_POWER_OFF:
				event.setEventConfigId(EventConstants.Name.outletPowerOff.getConfigId());
				break;
			default:
				log.error("Unknown MSG in lgpSysNotification");
				return null;
			}
			
			
			// Parses the same varbind text again, now for outlet name, label and PDU index.
			params = varBindsToEventParams(identity, snmpPdu.toArray(), s_oidToParamMap, trapMsg);
			for(EventParam param : params) {
				event.addEventParam(param);
			}
			
			if(log.isDebugEnabled()) {
				log.debug("convertV1Trap: finished...returning event");
			}
			
			return event;
		default:
			log.info("Unsupported trap index (" + specificTrap + ") encountered, discarding...");
			return null;
		}
	}
	
	
	/**
	 * Converts a raw V2 SNMP trap into a polaris event
	 * @param snmpPdu 
	 * @return Polaris event
	 */
	private Event convertV2Trap(Identity identity, PDU snmpPdu) {
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		if(log.isDebugEnabled()) {
			log.debug("convertV2Trap: entering...");
		}
		
		List<EventParam> params = null;

		//determine the trap index
		String trapOidString = SnmpTrapUtils.getSnmpV2TrapIdentifier(snmpPdu.toArray());
		OID trapOid = new OID(trapOidString);
		// removeLast alters only the local OID copy, e.g. "…7.8.1" gives index 1 while setTrapOid
		// still gets "…7.8.1".
		int trapIndex = trapOid.removeLast();
		
		if(log.isDebugEnabled()) {
			log.debug("convertV2Trap: trapIndex=" + trapIndex);
		}
		
		Event event = new Event();
		event.setCreatedAt(new Date());
		// set trap oid
		event.setTrapOid(trapOidString);
		event.setPduId(identity.getPduHandle());
		event.setSource(1);		
		
		int trapMsg;
		switch(trapIndex) {

			

			// Unlike the v1 path, the OID prefix is not compared with OID_TRAP_ENTERPRISE here, so
			// any v2 trap whose OID ends in .1 reaches getTrapMsg.
			case LGPSYSNOTIF_TRAP_INDEX:
				trapMsg = getTrapMsg(identity, snmpPdu.toArray(), s_oidToParamMap);

				if(trapMsg == OUTLET_POWER_ON)
					event.setEventConfigId(EventConstants.Name.outletPowerOn.getConfigId());
				else if (trapMsg == OUTLET_POWER_OFF)
					event.setEventConfigId(EventConstants.Name.outletPowerOff.getConfigId());
				else {
					log.error("Unknown MSG in lgpSysNotification");
					return null;
				}			
				
				params = varBindsToEventParams(identity, snmpPdu.toArray(), s_oidToParamMap, trapMsg);
				for(EventParam param : params) {
					event.addEventParam(param);
				}
				
				if(log.isDebugEnabled()) {
					log.debug("convertV2Trap: finished...returning event");
				}
				
				return event;

			
			default:
				log.info("Unsupported trap index (" + trapIndex + ") encountered, discarding...");
				return null;
		}
		
		}
		
		
		
	
	
	/**
	 * Method to  get sysNotification Message String
	 * @param identity
	 * @param varbinds trap PDU variable bindings
	 * @param oidToParamMap map that associates variable bindings with our param names
	 * @return OUTLET_POWER_ON, OUTLET_POWER_OFF or TRAP_UNKNOWN_MSG
	 */
	int getTrapMsg(Identity identity, VariableBinding[] varbinds, Map<OID, String> oidToParamMap) {

		
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		if(log.isDebugEnabled()) {
			log.debug("getTrapMsg(): entering...");
		}
		
		//iterate over our map
		for(OID oid : oidToParamMap.keySet()) {
			//try to extract OID from varbind
			Variable variable = SnmpUtils.getVariableFromArray(varbinds, oid);
			//process if found variable
			if(variable != null && variable.toString().length() > 0) {
			
				//find the associated event param name from the map
				String keyVal = oidToParamMap.get(oid);	
			
				if(keyVal.startsWith(KEY_LGPSYSNOTIF_MSG_ID)) {
					{
						log.info("Found lgpSysNotification:lgpSysEventDescription Attribute");
						// "On" is tested first, so text containing both phrases yields
						// OUTLET_POWER_ON.
						if(variable.toString().indexOf(OUTLET_ON) != -1)
						{
							return OUTLET_POWER_ON;
						}
						else if(variable.toString().indexOf(OUTLET_OFF) != -1)
						{
							return OUTLET_POWER_OFF;
						}
						else
						{
							return TRAP_UNKNOWN_MSG;
						}
					}
				}
			}
		}
		// Reached when no mapped varbind is present or each one has an empty string value.
		log.info("lgpSysNotification:lgpSysEventDescription  Variable Missing"); 
		return TRAP_UNKNOWN_MSG;
	}
	
	 
	/**
	 * Converts a list of SNMP variable bindings into a list of Polaris event parameters
	 * @param identity identity of the device
	 * @param varbinds list of V1 or V2 SNMP variable bindings
	 * @param oidToParamMap map that associates variable bindings with our event parameter names
	 * @param TrapMsg message code returned by getTrapMsg
	 * @return List of populated EventParam objects
	 */
	private List<EventParam> varBindsToEventParams(Identity identity, VariableBinding[] varbinds, Map<OID, String> oidToParamMap,
			int TrapMsg) {

		
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		if(log.isDebugEnabled()) {
			log.debug("varBindsToEventParams(): entering...");
		}
		
		// Stays empty if the alert varbind is missing or empty, giving an event with no params.
		List<EventParam> params = new ArrayList<EventParam>();
		
		//iterate over our map
		for(OID oid : oidToParamMap.keySet()) {
			//try to extract OID from varbind
			Variable variable = SnmpUtils.getVariableFromArray(varbinds, oid);
			//process if found variable
			if(variable != null && variable.toString().length() > 0) {
				// A fresh trio per matched varbind, so no EventParam is shared between entries.
				EventParam nameParam = new EventParam();
				EventParam labelParam = new EventParam();		
				EventParam proxyIndexParam = new EventParam();	
				
				//find the associated event param name from the map
				String keyVal = oidToParamMap.get(oid);	
				
				
				//create the event parameter
				if(keyVal.startsWith(KEY_LGPSYSNOTIF_MSG_ID)) 
				{		
					String OutletName;
					// Both branches are identical; any other code adds neither name nor label,
					// though proxyIndex is still added below.
					switch(TrapMsg)
					{
					case OUTLET_POWER_ON:
								OutletName = getOutletName(variable.toString());
								nameParam.setParamKey(EventConstants.ParamKey.outletName.toString());
								nameParam.setParamValue(OutletName);
								params.add(nameParam);
								OutletName = getOutletLabel(variable.toString());
								labelParam.setParamKey(EventConstants.ParamKey.outletLabel.toString());
								labelParam.setParamValue(OutletName);
								params.add(labelParam);
								break;
							
					case OUTLET_POWER_OFF:
								OutletName = getOutletName(variable.toString());
								nameParam.setParamKey(EventConstants.ParamKey.outletName.toString());
								nameParam.setParamValue(OutletName);
								params.add(nameParam);
								OutletName = getOutletLabel(variable.toString());
								labelParam.setParamKey(EventConstants.ParamKey.outletLabel.toString());
								labelParam.setParamValue(OutletName);
								params.add(labelParam);
								break;

					}
					
					// Added after name and label, so for on or off the list order is outletName,
					// outletLabel, proxyIndex.
					String pduIndex =  getpduIndex(variable.toString());
					proxyIndexParam.setParamKey(EventConstants.ParamKey.proxyIndex.toString());
					proxyIndexParam.setParamValue(pduIndex);
					params.add(proxyIndexParam);
					
				}
			}
		}
		
		if(log.isDebugEnabled()) {
			log.debug("Params Returned " + params);
		}
		
		return params;		
	}
	
	private String getpduIndex(String Msg)
	{
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		if(log.isDebugEnabled()) {
			log.debug("getpduIndex(): entering...");
		}
	      // Stays empty when the delimiters are not found, so proxyIndex is then set to an empty
	      // value.
	      String pduIndex = new String();       
        int start , end;
        start = Msg.indexOf('(');
        // Text between '(' and the first '-' after it, e.g. "Rcpt (2-x-Lbl:Out1)" gives "2".
        end = Msg.indexOf('-',start);
      // If '(' is absent, start is -1 and indexOf searches from 0, but the test still fails and
      // the empty string is kept.
      if((start != -1) && (end != -1))
		{
			pduIndex =  Msg.substring(start+1, end);
			if(log.isDebugEnabled()) {
				log.debug("getpduIndex() Index" + pduIndex);
			}
		}
	else
		if(log.isDebugEnabled()) {
			log.debug("PDU Index Not parsable");
		}          
        return pduIndex;
	}
	
private String getOutletName(String Msg)
{
	ThreadLogger log = ThreadLogger.getLogger(this.getClass());
    // Stays empty when the delimiters are not found.
    String OutletName  = new String();                                   
	    int start , end; 
	    start = Msg.indexOf('(');
		// The ':' search starts at '(' or, when there is no '(', at index 0, since indexOf treats
		// a negative start as 0.
		start = Msg.indexOf(':',start);
		// Text between that ':' and the next ')', e.g. "Rcpt (2-x-Lbl:Out1)" gives "Out1".
		end = Msg.indexOf(')',start);
		if((start != -1) && (end != -1))
		{
			OutletName =  Msg.substring(start+1, end);
			
			if(log.isDebugEnabled()) {
				log.debug("getOutletName = " + OutletName);
			}
		}
	else
			if(log.isDebugEnabled()) {
				log.debug("OutletName Not parsable");
			}          
    return OutletName;
}

private String getOutletLabel(String Msg)
{
	ThreadLogger log = ThreadLogger.getLogger(this.getClass());
    // Stays empty when the delimiters are not found.
    String OutletLabel  = new String();       
	
    int start , end; 
	    start = Msg.indexOf('(');
		start = Msg.indexOf('-',start);
		// Skips to the second '-' after '(' so the label starts after the PDU index and the middle
		// field.
		start = Msg.indexOf('-' ,start+1);
		// Text from after the second '-' up to the next ':', e.g. "Rcpt (2-x-Lbl:Out1)" gives
		// "Lbl".
		end = Msg.indexOf(':',start);
		if((start != -1) && (end != -1))
		{
			OutletLabel =  Msg.substring(start+1, end);
			if(log.isDebugEnabled()) {
				log.debug("getOutletlabel = " + OutletLabel);
			}
		}
	else
		if(log.isDebugEnabled()) {
			log.debug("OutletLabel Not parsable");
		}          

    return OutletLabel;
}
}
