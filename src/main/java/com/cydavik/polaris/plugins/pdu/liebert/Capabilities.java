/*
 * Answers capability queries for a Liebert device; most answers are fixed constants that need no
 * device contact. Outlet renaming and environmental sensor renaming are the two answers that
 * depend on the device. Each of them looks up SNMPv3 credentials first and falls back to SNMP.
 * Outlet renaming asks LeibertDataCollector for the product type and is true only for an RPDU.
 * Sensor renaming sends one get for the aux sensor user label column through the SnmpUtils built
 * in the constructor.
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
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpProtocolException;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpResultOutOfScopeException;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;
import com.cydavik.polaris.plugins.pdu.core.IPduCapabilities;

import org.snmp4j.Snmp;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

public class Capabilities implements IPduCapabilities {
	/**
	 * Column OID of the aux sensor user label; EnvMeterTableCollector reads the same column as
	 * SensorNameOID.
	 */
	static final OID LGP_PDU_AUX_SENSOR_USR_LABEL = new OID( new int[] { 1,3,6,1,4,1,476,1,42,3,8,60,15,1, 20 });
    private static final String LOG4J_CATEGORY ="Polaris.Liebert.Plugin";

	
	private Snmp m_snmpSession = null;
	private SnmpUtils m_snmpUtils = null;

	public Capabilities() {
		// Requires the activator instance to exist; the session is fetched once per Capabilities
		// object and then reused by every query on it.
		m_snmpSession = Activator.getInstance().getSnmpSessionManager().getSnmpSession();
		m_snmpUtils = new SnmpUtils(m_snmpSession);
	}
	
    @Override
	public boolean supportsSingleSignOn(Identity id) {
        return false;
	}

    @Override
	public boolean supportsFirmwareUpgrades(Identity id) {
        return false;
	}

    @Override
	public boolean supportsBulkConfiguration(Identity id) {
        return false;
	}

    @Override
	public boolean supportsOutletPowerControl(Identity id) {
        // Reported as supported without contacting the device.
        return true;
	}
    
    @Override
	public boolean supportsOutletRenaming(Identity id) {
    	AccountFactory accountFactory =  AbstractAccountFactory.getInstance();

      
    	// A persistence failure is logged and answers false without querying the device.
    	Credentials credentials = null;
		try {
			// SNMPv3 is preferred, and SNMP is asked for only when the v3 lookup returns null. If
			// both return null, credentials stays null and is passed on to getProductType as is.
			credentials = accountFactory.getCredentials(AccountFactory.AccountType.SNMPV3, id);
			if(credentials == null){
			   credentials = accountFactory.getCredentials(AccountFactory.AccountType.SNMP, id);
			}
		} catch (PluginApiPersistenceException e) {
			ThreadLogger.getLogger(Capabilities.class).error("PluginApiPersistenceException while attempting to retreive PDU " + AccountFactory.AccountType.SNMP + " credentials", e);
			// A persistence failure on either lookup answers false. Unlike
			// supportsEnvironmentalSensorRenaming, it is not propagated.
			return false;
		}
		
		LeibertDataCollector collector = new LeibertDataCollector();
		// A new collector is made and the device is queried on every call; nothing is cached
		// between calls.
		int productType = collector.getProductType(AbstractIdentityFactory.getInstance().getIpAddress(id), credentials);
			
		// product type 1 is a PDU
		if(productType == LeibertDataCollector.RPDU_PRODUCT) {
			return true;
        }

		return false;
	}
    
    
    @Override
	public boolean supportsReadingsOnlyPoll(Identity id) {
        return false;
	}
    
    @Override
	public boolean supportsDataLogging(Identity id) {
        return false;
	}

    @Override
	public boolean supportsEnvironmentalSensorRenaming(Identity id) throws PluginApiPersistenceException {
        // The prefix pushed here is popped in the finally block, so the early false returns also
        // restore it.
        ThreadLogger.pushPrefix(LOG4J_CATEGORY);
        ThreadLogger log = ThreadLogger.getLogger(Capabilities.class);
        try {
            IdentityFactory idFactory = AbstractIdentityFactory.getInstance();
            String ipAddress = idFactory.getIpAddress(id);
            if (log.isTraceEnabled()) log.trace("preparing to contract device {0} to determine if it support environmental sensor renaming", new Object[] {ipAddress});
            
            AccountFactory actFactory =  AbstractAccountFactory.getInstance();
    		// A PluginApiPersistenceException from either lookup is not caught here and reaches
    		// the caller, as the throws clause declares.
    		Credentials credentials = actFactory.getCredentials(AccountFactory.AccountType.SNMPV3, id);
    		if(credentials == null){
    		   credentials = actFactory.getCredentials(AccountFactory.AccountType.SNMP, id);
    		   // With no credentials of either kind the answer is false and the device is never
    		   // contacted.
    		   if (credentials == null) {
    	           log.error("Failed to get the SNMPv3/SNMP credentials for {0}, unable to determine its support for environmental sensor renaming", new Object[] {ipAddress});
    	           return false;
    	       }
    		}

            Variable var;
            try {
                if (log.isTraceEnabled()) log.trace("Sending SNMP get request for OID({0}) to agent({1})", new Object[] {LGP_PDU_AUX_SENSOR_USR_LABEL, ipAddress});
                boolean isScalar = false; // we're getting one item in a table
                // Reads the label column for the table the OID points at; it is not a scalar. The
                // result decides support only by whether a value came back.
                var = m_snmpUtils.getOidValue(ipAddress, credentials, LGP_PDU_AUX_SENSOR_USR_LABEL, LGP_PDU_AUX_SENSOR_USR_LABEL.size(), isScalar, true);
            } catch (SnmpResultOutOfScopeException ex) {
                // The agent answering out of scope means the column does not exist, which is an
                // expected "not supported", so it is logged only at trace level.
                if (log.isTraceEnabled()) log.trace("Agent {0} reports that the requested OID({1}) was out of scope; sensor renaming not supported by the agent", new Object[] {ipAddress, LGP_PDU_AUX_SENSOR_USR_LABEL});
                return false;
            } catch (SnmpProtocolException ex) {
                // Other SNMP errors also answer false, but they are logged as a warning because
                // support could not be determined.
                log.warn("Unable to verify support for environmental sensor renaming on {0} due to error: {1}", new Object[] {ipAddress, ex.getMessage()});
                return false;
            }
            
            // A null variable counts as unsupported. Any non-null value counts as supported,
            // whatever its content, even an empty label.
            if (var == null) {
                return false;
            }
            
            if (log.isDebugEnabled()) log.debug("Liebert system {0} supports environmental sensor renaming", new Object[] {ipAddress});
            return true;
        } finally {
            ThreadLogger.popPrefix();
        }
    }
    
    @Override
	public boolean supportsAdminCredentialCheck(Identity identity) throws PluginApiPersistenceException {
		return false;
	}
    
    @Override
	public boolean supportsInletLevelCurrentAndVoltage(Identity id) throws PluginApiPersistenceException {
		return false;
	}  
    
}
