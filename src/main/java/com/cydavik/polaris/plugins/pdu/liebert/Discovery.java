/*
 * Decides whether a device is a Liebert unit and finds its model name. supportsSystemObjectId does
 * a quick prefix match, and discover does the full check. discover gets SNMPv3 or else SNMP
 * credentials and fetches a discovery-info map through LeibertDataCollector. It confirms the
 * device from that map's own sysobjectID entry, then reads the product type. For a UPS, an RPDU or
 * an FDC it calls the matching model query; the RPDU and FDC queries also need a proxy index of at
 * least 1. Each outcome maps to a DiscoverResults status and an operational status.
 */
package com.cydavik.polaris.plugins.pdu.liebert;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.IdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Constants;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.DiscoverResults;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.core.AbstractPduDiscovery;

import java.util.Map;

public class Discovery extends AbstractPduDiscovery {
	private static final String LOG4J_CATEGORY = "Polaris.Liebert.Plugin";

	/**
	 * Matched as a plain string prefix, so any ID whose text begins with these characters
	 * qualifies.
	 */
	private static final String LEIBERT_SYSTEM_OID_PREFIX = "1.3.6.1.4.1.476.1.42";

	/**
	 * Always true; discovery for this plugin works only over SNMP.
	 */
	public boolean requiresSnmpProtocol() {
		return true;
	}

	/** 
	 * Core checks sysObjID for a match.  This is done by plugin
	 */
	public boolean supportsSystemObjectId(String sysObjectId) {
		// A null sysObjectId throws NullPointerException from startsWith.
		if (sysObjectId.startsWith(LEIBERT_SYSTEM_OID_PREFIX)) {
			return true;
		} else {
			return false;
		}
	}


    @Override
	public DiscoverResults discover(Identity id, String sysObjectId) {
    	// The prefix is popped in the outer finally block, so every return path below restores it.
    	ThreadLogger.pushPrefix(LOG4J_CATEGORY);
    	
    	try {
    		
    		ThreadLogger log = ThreadLogger.getLogger(getClass());
    		if (log.isInfoEnabled()) {
    			log.info("discover: " + Discovery.class.getName() + ".discover() for target " + id.toString() + " : " + AbstractIdentityFactory.getInstance().getIpAddress(id)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    		}
    		
    		AccountFactory accountFactory =  AbstractAccountFactory.getInstance();
    		Credentials deviceCredentials = null;
    		try {
    		    deviceCredentials = accountFactory.getCredentials(AccountFactory.AccountType.SNMPV3, id);

    		    if(deviceCredentials == null){
    		        if (log.isDebugEnabled()){
    		            log.debug("Failed to find SNMPv3 credentials for " + id + " falling back to SNMPv1"); //$NON-NLS-1$ //$NON-NLS-2$
    		        }
    		        deviceCredentials = accountFactory.getCredentials(AccountFactory.AccountType.SNMP, id);
    		        // An SNMP credential whose user name is null is treated as missing. SNMPv3
    		        // credentials get no such check.
    		        if(deviceCredentials == null || deviceCredentials.getUserName() == null) {
    		            log.warn("The SNMPv1 credentials were null"); //$NON-NLS-1$
    		            deviceCredentials = null;
    		        }
    		    }
    		    
    		    if (deviceCredentials == null) {
    		        log.error("Failed to retrieve computer system info via SNMP, reason: Failed to retrieve credentials"); //$NON-NLS-1$
    		        // Missing credentials produce Failed_NoCredentials with NOAUTH. A persistence
    		        // exception on the lookup produces the same result below.
    		        return new DiscoverResults(Constants.DiscoverStatusEnum.Failed_NoCredentials, false, null, OperationalStatusTypes.NOAUTH);
    		    } else {
    		        log.info("discover: successfully retrieved SNMP credentials for system " + id.toString()); //$NON-NLS-1$
    		    }
    		} catch (PluginApiPersistenceException e) {
    		    log.error("PersistenceException while attempting to perform discovery of system " + id.toString(), e); //$NON-NLS-1$
                return new DiscoverResults(Constants.DiscoverStatusEnum.Failed_NoCredentials, false, null, OperationalStatusTypes.NOAUTH);
    		}

    		IdentityFactory identityFactory =  AbstractIdentityFactory.getInstance();

    		LeibertDataCollector collector = new LeibertDataCollector();

    		// A null or empty map is treated as the device not answering, which produces Failed
    		// with NOCONTACT in the final else branch.
    		Map<String, String> values = collector.getDiscoveryInfo(AbstractIdentityFactory.getInstance().getIpAddress(id), deviceCredentials);

    		if (values != null && !values.isEmpty()) {		

    			// Confirms the device from the sysObjectID it reported in the map; discover's own
    			// sysObjectId argument is not used.
    			if (isLeibert(values)) {

    				log.info("discover: Found a Liebert Device at IP address " + identityFactory.getIpAddress(id));//$NON-NLS-1$

    				String modelName = null;

    				// The product type picks which model query runs; for example, a UPS value goes
    				// to getModelUPS and needs no proxy index.
    				int productType = collector.getProductType(AbstractIdentityFactory.getInstance().getIpAddress(id), deviceCredentials); 

    				// product types: 1 = PDU, 2 = UPS, 3 = FDC
    				if(productType == LeibertDataCollector.UPS_PRODUCT) {
    					modelName = collector.getModelUPS(AbstractIdentityFactory.getInstance().getIpAddress(id), deviceCredentials);
    				}
    				else if(productType == LeibertDataCollector.RPDU_PRODUCT){
    					// RPDU and FDC model lookups are keyed by the proxy index. A null index,
    					// or one below 1 such as 0, fails with NOCONTACT before the device is
    					// asked for a model.
    					Integer proxyIndex = identityFactory.getProxyIndex(id);
    					if(proxyIndex == null || proxyIndex < 1) {
    						log.warn("discover: proxy identifier is not available or is less than 1, for a Liebert RPDU"); //$NON-NLS-1$
    						return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.NOCONTACT);
    					}
    					modelName = collector.getModelPDU(AbstractIdentityFactory.getInstance().getIpAddress(id), deviceCredentials, proxyIndex);    				}
    				else if(productType == LeibertDataCollector.FDC_PRODUCT){
    					Integer proxyIndex = identityFactory.getProxyIndex(id);
    					if(proxyIndex == null || proxyIndex < 1) {
    						log.warn("discover: proxy identifier is not available or is less than 1, for a Liebert FDC"); //$NON-NLS-1$
    						return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.NOCONTACT);
    					}
    					modelName = collector.getModelFDC(AbstractIdentityFactory.getInstance().getIpAddress(id), deviceCredentials, proxyIndex);
    				}
    				else {
    					// Any product type other than the three constants ends discovery as Failed
    					// with NOCONTACT.
    					log.error("Unsupported Product Type" + productType); //$NON-NLS-1$
    					return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.NOCONTACT);
    				}

    				// Without a model name, discovery fails but the status stays OK: the device
    				// was reachable and recognised as Liebert, but no model was found.
    				if (modelName == null) {
    					log.info("discover:  Model Name not Found"); //$NON-NLS-1$
    					return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.OK);
    				} else {
    					log.info("discover: Retrieved model name=" + modelName); //$NON-NLS-1$				

    					// This is the only branch that reports Success, and the only one that
    					// returns a model name.
    					return new DiscoverResults(Constants.DiscoverStatusEnum.Success, true, modelName, OperationalStatusTypes.OK);
    				}	
    			} 
    			else {
    				// Reached when the map lacks the sysobjectID key or its value lies outside the
    				// Liebert prefix.
    				log.warn("discover: Manufacturer id unavailable, unable to classify system."); //$NON-NLS-1$
    				return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.OK);
    			}
    		}
    		else{
    			return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.NOCONTACT);

    		}
		} finally {
			ThreadLogger.popPrefix();
		}
	}

	/**
	 * The map key is matched exactly as "sysobjectID", so an entry spelled with different case is
	 * not found and the result is false.
	 */
	private boolean isLeibert(Map<String, String> values) {
		ThreadLogger log = ThreadLogger.getLogger(getClass());

		// The whole map is dumped only at debug level, one line per entry.
		if (log.isDebugEnabled()) {
			log.debug("isLiebert: Map values: "); //$NON-NLS-1$
			for(String key : values.keySet()) {
				log.debug("          " + key + "=" + values.get(key)); //$NON-NLS-1$
			}
		}

		if (values.containsKey("sysobjectID")) {					

			String retrievedSysObjId = values.get("sysobjectID");

			if (retrievedSysObjId.startsWith(LEIBERT_SYSTEM_OID_PREFIX)) 
				return true;	    		
		}

		return false;
	}



}
