/*
 * Polls Liebert-family devices over SNMP and turns their answers into a PduDescriptor for the poll
 * framework. doPoll resolves the model name and credentials, gets a descriptor from
 * getDynamicPduDescriptor and validates it. It then asks LeibertDataCollector for the product type
 * and a system-level map, and populatePduDescriptor writes readings into the descriptor.
 * getDynamicPduDescriptor starts from the XML descriptor that getStaticPduDescriptor loads and
 * caches; only when that is the default-model descriptor does it build inlets, poles, outlets and
 * environmental meters to match what the device reports. The populate methods walk that inlet and
 * pole structure by line identifier, so the structure must exist before readings can be filled in.
 */
package com.cydavik.polaris.plugins.pdu.liebert;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.data.pdudescriptor.ActivePowerMeter;
import com.cydavik.polaris.data.pdudescriptor.ApparentPowerMeter;
import com.cydavik.polaris.data.pdudescriptor.CurrentMeter;
import com.cydavik.polaris.data.pdudescriptor.Inlet;
import com.cydavik.polaris.data.pdudescriptor.InletMeters;
import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.InletPoleMeters;
import com.cydavik.polaris.data.pdudescriptor.InletPoles;
import com.cydavik.polaris.data.pdudescriptor.Inlets;
import com.cydavik.polaris.data.pdudescriptor.Outlets;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.Property;
import com.cydavik.polaris.data.pdudescriptor.ReadingValue;
import com.cydavik.polaris.data.pdudescriptor.descriptors.PduDescriptorDescriptor;
import com.cydavik.polaris.data.pdudescriptor.types.InletType;
import com.cydavik.polaris.data.pdudescriptor.types.LineIdentifiers;
import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.data.pdudescriptor.types.PoleLabel;
import com.cydavik.polaris.data.pdudescriptor.utils.PduDescriptorHelper;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractPduDescriptorFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.IdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.PduDescriptorFactory;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Constants;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.data.PollResults;
import com.cydavik.polaris.plugins.pdu.core.AbstractPduPoller;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.exolab.castor.xml.ValidationContext;
import org.exolab.castor.xml.ValidationException;

/**
 * Declares no fields of its own besides constants; every method creates its own collectors and
 * looks up the factory singletons on each call.
 */
public class Poller extends AbstractPduPoller {


	/**
	 * Pushed as the ThreadLogger prefix on entry to the public poll and descriptor methods, and
	 * popped in their finally blocks.
	 */
	private static final String LOG4J_CATEGORY = "Polaris.Liebert.Plugin";
	/**
	 * Names the fallback XML resource used when a model has no descriptor file of its own; a
	 * descriptor loaded from it is cached under the requested model name, not under this name.
	 */
	public static final String PDU_DEFAULT_MODEL_NAME = "Liebert-Default";

	/**
	 * Line numbers passed to the collector as the line index to query, and also handed to
	 * PduDescriptorHelper.createInletPole when building poles.
	 */
	public static final int LINE1 = 1;
	public static final int LINE2 = 2;
	public static final int LINE3 = 3;

	/**
	 * Each return path sets a definite status: Failed_NoCredentials when no account is found,
	 * Failed for a missing model name, descriptor, validation or proxy index, and otherwise
	 * Success. Success does not promise readings: when the system-level query returns nothing, the
	 * unit is marked LOSTCOMM instead.
	 */
	public PollResults doPoll(Identity identity) {

		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		// Stays UNKNOWN_PRODUCT until the collector is asked; it chooses both the proxy index
		// check and the branches inside populatePduDescriptor.
		int productType = LeibertDataCollector.UNKNOWN_PRODUCT;

		try {

			PollResults pollResults = new PollResults();
			// Placeholder only; no return below leaves it as Unknown.
			pollResults.setPollStatus(Constants.PollStatusEnum.Unknown);

			IdentityFactory identityFactory = AbstractIdentityFactory.getInstance();
			String ipAddress = identityFactory.getIpAddress(identity);

			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if(log.isInfoEnabled()) {
				log.info("doPoll: " + Poller.class.getName() + ".doPoll() for target " + identity.toString() + " : " + ipAddress);
			}
			String modelName = identityFactory.getModelName(identity);
			// A null model name stops the poll before any credential lookup or SNMP traffic.
			if(modelName == null){
				log.error("Failed to perform poll of system " + identity.toString() + " reason: Unable to retrieve model name");
				pollResults.setPollStatus(Constants.PollStatusEnum.Failed);
				return pollResults;
			}

			AccountFactory accountFactory = AbstractAccountFactory.getInstance();
			Credentials credentials = null;
			try{
				// SNMPv3 credentials are preferred and plain SNMP is used only when none exist; a
				// persistence exception leaves credentials null, so it ends in
				// Failed_NoCredentials rather than propagating.
				credentials = accountFactory.getCredentials(AccountFactory.AccountType.SNMPV3, identity);
				if(credentials == null) {
					//fall back to SNMP
					credentials = accountFactory.getCredentials(AccountFactory.AccountType.SNMP, identity);
				}
			} catch(PluginApiPersistenceException ex) {
				log.error("PluginApiPersistenceException while attempting to retreive PDU " + AccountFactory.AccountType.SNMP + " credentials", ex);
			}
			if(credentials == null) {
				log.error("Failed to perform poll of system " + identity.toString() + " reason: Failed to retrieve credentials");
				pollResults.setPollStatus(Constants.PollStatusEnum.Failed_NoCredentials);
				return pollResults;
			}
			log.info("doPoll: successfully retrieved credentials for system " + identity.toString());

			// For a default-model descriptor this call runs its own credential lookup and SNMP
			// queries, so one poll contacts the device twice; a null result covers both a missing
			// XML resource and a failed dynamic build.
			PduDescriptor pduDescriptor = getDynamicPduDescriptor(modelName, identity);
			if(pduDescriptor == null) {
				log.error("Failed to perform poll of system " + identity.toString() + " reason: Failed to retrieve system's PduDescriptor");
				pollResults.setPollStatus(Constants.PollStatusEnum.Failed);
				return pollResults;
			}

			ValidationContext validationContext = new ValidationContext();
			synchronized(validationContext){
				try{
					// Structural validation of the descriptor; failure returns before product
					// detection and the system-level SNMP queries that follow.
					new PduDescriptorDescriptor().getValidator().validate(pduDescriptor, validationContext);
				}catch (ValidationException ex){
					log.error("Failed to perform poll of system " + identity.toString() + " reason: dynamic PDU descriptor did not pass validation, reason: " + ex.getLocalizedMessage());
					pollResults.setPollStatus(Constants.PollStatusEnum.Failed);
					return pollResults;
				}
			}
			if(log.isTraceEnabled())
				log.trace("doPoll: dynamic PDU descriptor passed validation.");

			if(log.isInfoEnabled()) {
				log.info("doPoll: Have base PDU descriptor, manufacturer: " + pduDescriptor.getUnit().getManufacturer() 
						+ ", model: " + pduDescriptor.getUnit().getModel());
			}
			LeibertDataCollector collector = new LeibertDataCollector();

			// Queried again here because getDynamicPduDescriptor does not return the type it
			// detected.
			productType = collector.getProductType(AbstractIdentityFactory.getInstance().getIpAddress(identity), credentials);

			Integer proxyIndex = identityFactory.getProxyIndex(identity);
			// Types 1 and 3 are read through the proxy index. A model with its own descriptor file
			// skips the check in getDynamicPduDescriptor, so it is made here.
			if((productType == LeibertDataCollector.RPDU_PRODUCT || productType == LeibertDataCollector.FDC_PRODUCT) && proxyIndex == null) {
				log.error("Failed to perform poll of system " + identity.toString() + " reason: Failed to retrieve proxy index");
				pollResults.setPollStatus(Constants.PollStatusEnum.Failed);
				return pollResults;
			}

			// The keys of this map (sysName, PDUUnitPower, UPSInputCurrentL1 and others) are what
			// populatePduDescriptor and the UPS builders read.
			Map<String, String> collectedSystemInfo = collector.collectSystemLevelInfo(ipAddress, credentials, identity);

			// An empty map is treated the same as null: both mean the device did not answer the
			// system-level query.
			if(collectedSystemInfo != null && collectedSystemInfo.size() > 0)
			{
				// The address and proxy index are copied onto the unit before populating, so they
				// are present even if populatePduDescriptor stops early.
				pduDescriptor.getUnit().setIpAddress(ipAddress);
				if(proxyIndex != null) {
					pduDescriptor.getUnit().setProxyIndex(proxyIndex);
				}

				populatePduDescriptor(identity, pduDescriptor, collectedSystemInfo, productType, credentials);
				pollResults.setPduDescriptor(pduDescriptor);
				pollResults.setPollStatus(Constants.PollStatusEnum.Success);
				log.info("Poll of PDU at " + identityFactory.getIdentityString(ipAddress, proxyIndex) 
						+ " completed successfully.");
				return pollResults;
			}
			else
			{
				log.error("doPoll(): Failed to retrieve system level information via SNMP.");

				// The device answered the type query but not the system-level one, so the
				// descriptor is returned with its structure but no readings, and the unit's
				// LOSTCOMM status carries the failure.
				pollResults.setPollStatus(Constants.PollStatusEnum.Success);
				pduDescriptor.getUnit().setIpAddress(ipAddress);
				if(proxyIndex != null)
					pduDescriptor.getUnit().setProxyIndex(proxyIndex);
				pduDescriptor.getUnit().setOperationalStatus(OperationalStatusTypes.LOSTCOMM);
				pollResults.setPduDescriptor(pduDescriptor);
				return pollResults;
			}
		}
		finally {
			// Runs on every return and exception, keeping the prefix stack balanced with the push
			// at the top.
			ThreadLogger.popPrefix();
		}
	}

	/**
	 * Readings-only polls are unsupported; callers receive null, not a PollResults.
	 */
	public PollResults doReadingsOnlyPoll(Identity identity) {
		ThreadLogger.getLogger(Poller.class).error("Plugin does not support 'readings-only' polls");
		return null;
	}

	/**
	 * Resolves a descriptor in three steps: the factory cache keyed by model name, then the
	 * classpath resource pduDescriptors/<model>.xml, then pduDescriptors/Liebert-Default.xml.
	 * Whatever stream is found is parsed into the cache under the requested model name, so later
	 * calls for that name hit the cache. For example, model "X" with no X.xml loads the default
	 * file, caches it as "X" and renames its model to "X". Returns null only when neither resource
	 * exists.
	 */
	public PduDescriptor getStaticPduDescriptor(String modelName) {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			PduDescriptorFactory descriptorFactory = AbstractPduDescriptorFactory.getInstance();
			PduDescriptor descriptor = descriptorFactory.getCachedStaticPduDescriptor(modelName);
			// A cache miss is the only path that reads a classpath resource.
			if(descriptor == null)
			{

				InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream("pduDescriptors/" +
						modelName + ".xml");
				if(inputStream == null)
				{
					log.info("Plugin does not contain a PDU descriptor XML document for model " 
							+ modelName + ", checking for default descriptor");
					inputStream = this.getClass().getClassLoader().getResourceAsStream("pduDescriptors/" +
							PDU_DEFAULT_MODEL_NAME + ".xml");
					if(inputStream == null)
						log.error("Plugin does not contain a PDU descriptor XML document for model " + PDU_DEFAULT_MODEL_NAME);
					else
						log.warn("Using default PDU descriptor for PDU model " + modelName);
				}

				// With no stream the descriptor stays null and the caller treats the model as
				// unknown.
				if(inputStream != null) 
					descriptor = AbstractPduDescriptorFactory.getInstance().updateStaticPduDescriptorCacheFromStream(modelName, inputStream);
			}
			// Runs on cache hits too, so a default descriptor always reports the model name it was
			// requested under.
			if(descriptor != null && descriptor.getUnit().isIsDefaultModel())
				descriptor.getUnit().setModel(modelName);
			return descriptor;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}

	/**
	 * Returns the XML descriptor unchanged for models with their own file, or when the device
	 * gives no system-level info. Otherwise it adds inlets that match the detected product type,
	 * plus outlets and environmental meters for RPDU. Returns null when there is no static
	 * descriptor or no credentials, or when an RPDU or FDC has no proxy index of at least 1.
	 */
	public PduDescriptor getDynamicPduDescriptor(String modelName, Identity identity){
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		// Local to this call; doPoll detects the type again on its own.
		int productType = LeibertDataCollector.UNKNOWN_PRODUCT;
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			if(log.isDebugEnabled())
				log.debug("getDynamicPduDescriptor: model name: " + modelName );
			PduDescriptor pduDescriptor = this.getStaticPduDescriptor(modelName);
			if(pduDescriptor == null) {
				log.error("Failed to unmarshall static PDU descriptor XML file for model: " + modelName);
				return null;
			}

			log.info("doPoll: Have static PDU descriptor, manufacturer: " + pduDescriptor.getUnit().getManufacturer() + ", model: " + pduDescriptor.getUnit().getModel());
			if(log.isDebugEnabled())
				log.debug("getDynamicPduDescriptor: successfully generated base pdu descriptor...");		

			//don't need to dynamically create an inlet section if static descriptor for
			//this PDU model is already provided
			if(!pduDescriptor.getUnit().isIsDefaultModel())
				return pduDescriptor;

			// Same SNMPv3-then-SNMP lookup as doPoll; it is repeated because this method is public
			// and can be called without doPoll.
			AccountFactory accountFactory = AbstractAccountFactory.getInstance();
			Credentials credentials = null;
			try{
				credentials = accountFactory.getCredentials(AccountFactory.AccountType.SNMPV3, identity);
				if(credentials == null) {
					//fall back to SNMP
					credentials = accountFactory.getCredentials(AccountFactory.AccountType.SNMP, identity);
				}
			} catch(PluginApiPersistenceException ex) {
				log.error("PluginApiPersistenceException while attempting to retreive PDU " + AccountFactory.AccountType.SNMP + " credentials", ex);
			}
			if(credentials == null)  {
				log.error("Failed to retrieve credentials.");
				return null;
			}
			if(log.isInfoEnabled())
				log.info("getDynamicPduDescriptor: successfully retrieved credentials for system " + identity.toString());

			String ipAddress = AbstractIdentityFactory.getInstance().getIpAddress(identity);

			LeibertDataCollector collector = new LeibertDataCollector();

			// The checks below compare this single value, so at most one of the UPS, RPDU and FDC
			// builders runs; any other type adds no inlets and keeps whatever the XML had.
			productType = collector.getProductType(AbstractIdentityFactory.getInstance().getIpAddress(identity), credentials);

			Map<String, String> collectedSystemInfo = collector.collectSystemLevelInfo(ipAddress, credentials, identity);

			// Returning the unmodified static descriptor here is different from returning null:
			// doPoll continues and validates it.
			if(collectedSystemInfo == null || collectedSystemInfo.size() <= 0)
			{
				log.error("getDynamicPduDescriptor: Failed to retrieve system level information via SNMP.");
				return pduDescriptor; //fall back to the static descriptor
			}
			if(log.isInfoEnabled()) {
				log.info("getDynamicPduDescriptor: Have static PDU descriptor, manufacturer: " + pduDescriptor.getUnit().getManufacturer() 
						+ ", model: " + pduDescriptor.getUnit().getModel());
				if(log.isDebugEnabled())
					log.debug("getDynamicPduDescriptor: successfully generated base pdu descriptor...");		
			}
			if(log.isDebugEnabled()) 
				log.debug("getDynamicPduDescriptor: adding inlets to dynamic PDU descriptor...");

			// UPS inlets are built from the system-level map alone, with no proxy index or extra
			// SNMP queries.
			if(productType == LeibertDataCollector.UPS_PRODUCT)
				addUPSInletsToDynamicPduDescriptor(pduDescriptor, collectedSystemInfo);
			if(productType == LeibertDataCollector.RPDU_PRODUCT) {
				IdentityFactory identityFactory = AbstractIdentityFactory.getInstance();
				Integer proxyIndex = identityFactory.getProxyIndex(identity);
				// Stricter than doPoll, which only rejects null; zero or a negative index fails
				// here.
				if(proxyIndex == null || proxyIndex < 1) {
					log.error("Failed to retrieve ProxyIndex for PDU");
					return null;
				}

				// Builds one inlet whose poles depend on which lines answer a current query; see
				// addRPDUInletsToDynamicPduDescriptor.
				addRPDUInletsToDynamicPduDescriptor(pduDescriptor, collectedSystemInfo, ipAddress, credentials, proxyIndex);

				EnvMeterTableCollector envMeterTableCollector = new EnvMeterTableCollector();
				// A null or empty list only logs a warning and is still passed to addEnvMeters.
				List<EnvMeterEntry> envMeters = envMeterTableCollector.collect(ipAddress, credentials, proxyIndex);
				if(envMeters == null || envMeters.size() == 0) {
					log.warn("Failed to retrieve Env Meters " + ipAddress);
				}

				EnvMeterUtil envMeterUtil = new EnvMeterUtil();
				envMeterUtil.addEnvMeters(pduDescriptor, envMeters);
				
				SnmpOutletTableCollector outletCollector = new SnmpOutletTableCollector();
				Outlets collectedOutlets = outletCollector.getOutlets(ipAddress, credentials, proxyIndex);
				// The warning is informational; addOutletsToDynamicPduDescriptor itself skips a
				// null or empty result and leaves the XML's outlets in place.
				if(collectedOutlets == null || collectedOutlets.getOutletCount() == 0) {
					log.warn("Failed to retrieve outlet info from " + ipAddress + ", proceeding with dynamic PDU descriptor generation");
				}

				addOutletsToDynamicPduDescriptor(pduDescriptor, collectedOutlets);
			}
			if(productType == LeibertDataCollector.FDC_PRODUCT){
				IdentityFactory identityFactory = AbstractIdentityFactory.getInstance();
				Integer proxyIndex = identityFactory.getProxyIndex(identity);
				if(proxyIndex == null || proxyIndex < 1) {
					log.error("Failed to retrieve ProxyIndex for FDC");
					return null;
				}

				// FDC gets inlets only; no outlet or environmental meter collection runs for this
				// type.
				addFDCInletsToDynamicPduDescriptor(pduDescriptor, collectedSystemInfo, ipAddress, credentials, proxyIndex);
			}

			// The phase is derived from the inlets just built, and only when the XML did not
			// already set one.
			if(pduDescriptor.getUnit().getPhase() == null) {	//if the phase has not yet been set
				pduDescriptor.getUnit().setPhase(
						AbstractPduDescriptorFactory.getInstance().determinePhaseTypeFromInletInfo(pduDescriptor));
			}		

			return pduDescriptor;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}

	/**
	 * Replaces the descriptor's outlets with the collected set; a null or empty collection leaves
	 * the existing outlets as they are.
	 */
	private void addOutletsToDynamicPduDescriptor(PduDescriptor pduDescriptor,
			Outlets collectedOutlets) {
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		if(collectedOutlets == null || collectedOutlets.getOutletCount() == 0) {
			log.info("addOutletsToDynamicPduDescriptor: No collected outlet info to add, skipping...");
			return;
		} 
		pduDescriptor.setOutlets(collectedOutlets);
	}

	/**
	 * Same guard and replacement as addOutletsToDynamicPduDescriptor, but used during a poll, so
	 * outlet readings come from the table collected in that poll.
	 */
	private static void populateOutletInfo(Outlets collectedOutlets,
			PduDescriptor pduDescriptor) {
		ThreadLogger log = ThreadLogger.getLogger(Poller.class);
		if(log.isDebugEnabled())
			log.debug("populateOutletInfo: populating outlet info...");
		if(collectedOutlets == null || collectedOutlets.getOutletCount() == 0) {
			log.info("populateOutletInfo: No collected outlet info to add, skipping...");
			return;
		} 
		pduDescriptor.setOutlets(collectedOutlets);		
	}

	private void addRPDUInletsToDynamicPduDescriptor(
			PduDescriptor pduDescriptor,
			Map<String, String> collectedSystemInfo,
			String ipAddress,
			Credentials credentials, int proxyIndex) {

		LeibertDataCollector collector = new LeibertDataCollector();

		Inlets inlets = new Inlets();
		Inlet inlet = new Inlet();

		inlet.setOrdinal(1);
		inlet.setLabel("I1");
		inlet.setType(InletType.UNKNOWN);

		InletPoles poles = new InletPoles();

		//initialize active power model reading (for meter)
		InletMeters iMeters = new InletMeters();
		// Both inlet meters are created so that populatePDUInletInfo finds them; if either is
		// missing it returns before reading any pole current.
		ApparentPowerMeter aMeter = new ApparentPowerMeter();
		aMeter.setDecimalDigits(2);
		iMeters.setApparentPowerMeter(aMeter);
		ActivePowerMeter actMeter = new ActivePowerMeter();
		actMeter.setDecimalDigits(2);
		iMeters.setActivePowerMeter(actMeter);
		
		inlet.setMeters(iMeters);

		// Only whether the probe returns null matters; the value read here is discarded.
		if(collector.getRPDULineCurrent(ipAddress, credentials, proxyIndex, LINE1) != null) {
			InletPole pole = PduDescriptorHelper.createInletPole(LINE1, PoleLabel.P1, LineIdentifiers.L1);

			InletPoleMeters meters = new InletPoleMeters();
			CurrentMeter cMeter = new CurrentMeter();
			cMeter.setDecimalDigits(2);
			meters.setCurrentMeter(cMeter);
			pole.setMeters(meters);

			poles.addPole(pole);
		}

		if(collector.getRPDULineCurrent(ipAddress, credentials, proxyIndex, LINE2) != null) {
			InletPole pole = PduDescriptorHelper.createInletPole(LINE2, PoleLabel.P2, LineIdentifiers.L2);

			InletPoleMeters meters = new InletPoleMeters();
			CurrentMeter cMeter = new CurrentMeter();
			cMeter.setDecimalDigits(2);
			meters.setCurrentMeter(cMeter);
			pole.setMeters(meters);

			poles.addPole(pole);
		}

		if(collector.getRPDULineCurrent(ipAddress, credentials, proxyIndex, LINE3) != null) {
			InletPole pole = PduDescriptorHelper.createInletPole(LINE3, PoleLabel.P3, LineIdentifiers.L3);

			InletPoleMeters meters = new InletPoleMeters();
			CurrentMeter cMeter = new CurrentMeter();
			cMeter.setDecimalDigits(2);
			meters.setCurrentMeter(cMeter);
			pole.setMeters(meters);

			poles.addPole(pole);
		}


		//gnd pole
		InletPole gndPole = PduDescriptorHelper.createInletPole(4, PoleLabel.GND, LineIdentifiers.GND);
		// The ground pole has no meters; populatePDUInletInfo skips GND poles before it looks up
		// meters, so that is expected.
		poles.addPole(gndPole);

		inlet.setPoles(poles);
		inlets.addInlet(inlet);
		pduDescriptor.setInlets(inlets);
	}

	/**
	 * Builds a single inlet "I1" from the system-level map only. Inlet meters are added only when
	 * UPSInputNumLines is present, and a line pole only when its UPSInputCurrentLn key is present.
	 * A final pole labelled GND with line NEUTRAL is always added.
	 */
	private void addUPSInletsToDynamicPduDescriptor(
			PduDescriptor pduDescriptor,
			Map<String, String> collectedSystemInfo) {

		Inlets inlets = new Inlets();
		Inlet inlet = new Inlet();

		inlet.setOrdinal(1);
		inlet.setLabel("I1");
		inlet.setType(InletType.UNKNOWN);

		InletPoles poles = new InletPoles();

		if(collectedSystemInfo.get("UPSInputNumLines") != null)
		{
			//initialize active power model reading (for meter). For now we're not yet getting UPS's output power, so our power draw in watt = apparent power (VA)
			InletMeters iMeters = new InletMeters();
			ApparentPowerMeter aMeter = new ApparentPowerMeter();
			aMeter.setDecimalDigits(2);
			iMeters.setApparentPowerMeter(aMeter);
			ActivePowerMeter actMeter = new ActivePowerMeter();
			actMeter.setDecimalDigits(2);
			iMeters.setActivePowerMeter(actMeter);

			// Without these meters populateUPSInletInfo returns at its meters check, so no pole
			// currents are read either.
			inlet.setMeters(iMeters);
		}

		int poleCount = 1;
		if(collectedSystemInfo.get("UPSInputCurrentL1") != null) {
			InletPole pole = PduDescriptorHelper.createInletPole(LINE1);
			poleCount++;

			InletPoleMeters meters = new InletPoleMeters();
			CurrentMeter cMeter = new CurrentMeter();
			cMeter.setDecimalDigits(2);
			meters.setCurrentMeter(cMeter);
			pole.setMeters(meters);

			poles.addPole(pole);
		}

		if(collectedSystemInfo.get("UPSInputCurrentL2") != null) {
			InletPole pole = PduDescriptorHelper.createInletPole(LINE2);
			poleCount++;

			InletPoleMeters meters = new InletPoleMeters();
			CurrentMeter cMeter = new CurrentMeter();
			cMeter.setDecimalDigits(2);
			meters.setCurrentMeter(cMeter);
			pole.setMeters(meters);

			poles.addPole(pole);
		}

		if(collectedSystemInfo.get("UPSInputCurrentL3") != null) {
			InletPole pole = PduDescriptorHelper.createInletPole(LINE3);
			poleCount++;

			InletPoleMeters meters = new InletPoleMeters();
			CurrentMeter cMeter = new CurrentMeter();
			cMeter.setDecimalDigits(2);
			meters.setCurrentMeter(cMeter);
			pole.setMeters(meters);

			poles.addPole(pole);
		}

		// Its line is NEUTRAL, which populateUPSInletInfo skips before it looks up meters.
		InletPole pole = PduDescriptorHelper.createInletPole(poleCount, PoleLabel.GND, LineIdentifiers.NEUTRAL);
		poles.addPole(pole);

		inlet.setPoles(poles);
		inlets.addInlet(inlet);
		pduDescriptor.setInlets(inlets);
	}

	/**
	 * Builds a single inlet "I1" with apparent and active power meters and one pole with a current
	 * meter for each line whose getFDCLineVoltage query answers. Unlike the RPDU and UPS builders,
	 * no ground or neutral pole is added. Line voltage decides whether a pole exists, while
	 * populateFDCInletInfo reads line current into it.
	 */
	private void addFDCInletsToDynamicPduDescriptor(
			PduDescriptor pduDescriptor,
			Map<String, String> collectedSystemInfo,
			String ipAddress,
			Credentials credentials, int proxyIndex) {

		// A fresh collector per call; only the three voltage probes below use it.
		LeibertDataCollector collector = new LeibertDataCollector();

		Inlets inlets = new Inlets();
		Inlet inlet = new Inlet();

		inlet.setOrdinal(1);
		inlet.setLabel("I1");
		inlet.setType(InletType.UNKNOWN);

		InletPoles poles = new InletPoles();

		//initialize active and apparent power model reading (for meter)
		InletMeters iMeters = new InletMeters();
		ApparentPowerMeter aMeter = new ApparentPowerMeter();
		aMeter.setDecimalDigits(2);
		iMeters.setApparentPowerMeter(aMeter);
		ActivePowerMeter actMeter = new ActivePowerMeter();
		actMeter.setDecimalDigits(2);
		iMeters.setActivePowerMeter(actMeter);

		inlet.setMeters(iMeters);

		// Only whether the voltage probe returns null matters; the value is discarded.
		if(collector.getFDCLineVoltage(ipAddress, credentials, proxyIndex, LINE1) != null) {
			InletPole pole = PduDescriptorHelper.createInletPole(LINE1);

			InletPoleMeters meters = new InletPoleMeters();
			CurrentMeter cMeter = new CurrentMeter();
			cMeter.setDecimalDigits(2);
			meters.setCurrentMeter(cMeter);
			pole.setMeters(meters);

			poles.addPole(pole);
		}

		if(collector.getFDCLineVoltage(ipAddress, credentials, proxyIndex, LINE2) != null) {
			InletPole pole = PduDescriptorHelper.createInletPole(LINE2);

			InletPoleMeters meters = new InletPoleMeters();
			CurrentMeter cMeter = new CurrentMeter();
			cMeter.setDecimalDigits(2);
			meters.setCurrentMeter(cMeter);
			pole.setMeters(meters);

			poles.addPole(pole);
		}

		if(collector.getFDCLineVoltage(ipAddress, credentials, proxyIndex, LINE3) != null) {
			InletPole pole = PduDescriptorHelper.createInletPole(LINE3);

			InletPoleMeters meters = new InletPoleMeters();
			CurrentMeter cMeter = new CurrentMeter();
			cMeter.setDecimalDigits(2);
			meters.setCurrentMeter(cMeter);
			pole.setMeters(meters);

			poles.addPole(pole);
		}

		inlet.setPoles(poles);
		inlets.addInlet(inlet);
		pduDescriptor.setInlets(inlets);
	}

	/**
	 * Sets the poll time and OK status, records one SNMP.ModelName property and copies name,
	 * contact, location, description and firmware from the map. It then fills readings in a way
	 * that depends on the product type. For an unknown type the model property value and firmware
	 * are never set, and no readings are added.
	 */
	private void populatePduDescriptor(Identity identity, PduDescriptor pduDescriptor, Map<String, String> collectedSystemInfo, int productType, Credentials credentials) {
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		if(log.isDebugEnabled())
			log.debug("populatePduDescriptor: collected system info map: " + collectedSystemInfo);
		pduDescriptor.setPollTime(new Date());	//set poll time
		pduDescriptor.getUnit().setOperationalStatus(OperationalStatusTypes.OK);

		List<Property> properties = new ArrayList<Property>(1);
		Property model = new Property();
		model.setName("SNMP.ModelName");
		// The map key for the model name depends on the product: productModelUPS, productModelPDU
		// or productModelFDC.
		if(productType == LeibertDataCollector.UPS_PRODUCT)
			model.setValue(collectedSystemInfo.get("productModelUPS"));
		else if(productType == LeibertDataCollector.RPDU_PRODUCT)
			model.setValue(collectedSystemInfo.get("productModelPDU"));
		else if(productType == LeibertDataCollector.FDC_PRODUCT)
			model.setValue(collectedSystemInfo.get("productModelFDC"));
		properties.add(model);
		pduDescriptor.getUnit().setProperty(properties);

		String pduLabel = collectedSystemInfo.get("PDUEntryLabel");
		// The PDU entry label takes priority; sysName is used only when the map has no label.
		if (pduLabel == null)
			pduDescriptor.getUnit().setName(collectedSystemInfo.get("sysName"));
		else
			pduDescriptor.getUnit().setName(pduLabel);

		pduDescriptor.getUnit().setContact(collectedSystemInfo.get("sysContact"));
		pduDescriptor.getUnit().setLocation(collectedSystemInfo.get("sysLocation"));
		pduDescriptor.getUnit().setDescription(collectedSystemInfo.get("sysDescr"));

		// UPS and FDC share the firmwareVersion key, while RPDU uses firmwareVersionPDU.
		if(productType == LeibertDataCollector.UPS_PRODUCT)
			pduDescriptor.getUnit().setFirmwareRevision(collectedSystemInfo.get("firmwareVersion"));
		else if(productType == LeibertDataCollector.RPDU_PRODUCT)
			pduDescriptor.getUnit().setFirmwareRevision(collectedSystemInfo.get("firmwareVersionPDU"));
		else if(productType == LeibertDataCollector.FDC_PRODUCT)
			pduDescriptor.getUnit().setFirmwareRevision(collectedSystemInfo.get("firmwareVersion"));

		if(productType == LeibertDataCollector.UPS_PRODUCT)
			populateUPSInletInfo(collectedSystemInfo, pduDescriptor);
		// A missing proxy index here only logs a warning before the FDC readings are queried.
		if(productType == LeibertDataCollector.FDC_PRODUCT) {
			String ipAddress = AbstractIdentityFactory.getInstance().getIpAddress(identity);
			IdentityFactory identityFactory = AbstractIdentityFactory.getInstance();
			Integer proxyIndex = identityFactory.getProxyIndex(identity);
			if(proxyIndex == null) {
				log.warn("Failed to retrieve proxy index" + ipAddress);
			}

			populateFDCInletInfo(collectedSystemInfo, pduDescriptor, ipAddress, proxyIndex, credentials);
		}
		// RPDU readings come from several sources: inlet currents from per-line SNMP queries,
		// environmental meters from their table, and outlets from a freshly collected outlet table
		// that replaces the descriptor's outlets.
		if(productType == LeibertDataCollector.RPDU_PRODUCT) { 	//Updating readings for RPDU (like inlets)
			String ipAddress = AbstractIdentityFactory.getInstance().getIpAddress(identity);
			IdentityFactory identityFactory = AbstractIdentityFactory.getInstance();
			Integer proxyIndex = identityFactory.getProxyIndex(identity);
			pduDescriptor.getUnit().setProxyIndex(proxyIndex);

			populatePDUInletInfo(collectedSystemInfo, pduDescriptor, ipAddress, proxyIndex, credentials);
			
			EnvMeterTableCollector envMeterTableCollector = new EnvMeterTableCollector();
			List<EnvMeterEntry> envMeters = envMeterTableCollector.collect(ipAddress, credentials, proxyIndex);
			if(envMeters == null || envMeters.size() == 0) {
				log.warn("Failed to retrieve Env Meters " + ipAddress);
			}
			EnvMeterUtil envMeterUtil = new EnvMeterUtil();
			// Unlike the dynamic build, which adds the meters, this fills readings into meters the
			// descriptor already holds.
			envMeterUtil.populateEnvMeterInfo(pduDescriptor, envMeters);

			SnmpOutletTableCollector outletCollector = new SnmpOutletTableCollector();
			Outlets collectedOutlets = outletCollector.getOutlets(ipAddress, credentials, proxyIndex);
			populateOutletInfo(collectedOutlets, pduDescriptor);
		}
	}

	/**
	 * For each inlet, reads apparent and active power from the collector and then the current of
	 * each L1 to L3 pole. A missing inlet meter, missing pole list, or pole without meters or
	 * current meter ends the whole method with return, so later inlets and poles are not filled.
	 * Power values are scaled by 1000 and pole currents are stored as read.
	 */
	private static void populateFDCInletInfo(Map<String, String> collectedSystemInfo, PduDescriptor pduDescriptor, 
			String ipAddress,
			int proxyIndex,
			Credentials credentials) {
		ThreadLogger log = ThreadLogger.getLogger(Poller.class);
		LeibertDataCollector collector = new LeibertDataCollector();
		
		if(log.isDebugEnabled())
			log.debug("populateInletInfo: populating FDC inlet info...");
		for(Inlet inlet:pduDescriptor.getInlets().getInlet())
		{
			//populate apparent/active power meter
			InletMeters meters = inlet.getMeters();
			// Returning here also skips every remaining inlet.
			if(meters == null)
				return;
			ApparentPowerMeter aPMeter = meters.getApparentPowerMeter();
			ActivePowerMeter actPMeter = meters.getActivePowerMeter();

			if(aPMeter == null || actPMeter == null)
				return;

			// These defaults are never stored; a reading is added only after a successful parse.
			double apparentPower = 0.0d;
			double activePower = 0.0d;
			try{
				// Marked available before the query, so the meter stays available with no new
				// reading when the collector returns null.
				aPMeter.setAvailable(true);
				String aptPower = collector.getFDCApparentPower(ipAddress, credentials, proxyIndex);
				if(aptPower != null) {
					apparentPower = Double.parseDouble(aptPower);
					ReadingValue rValue = new ReadingValue();
					// Scales the collector's value by 1000; "2.5" is stored as 2500.0.
					rValue.setValue(apparentPower*1000);
					aPMeter.addReadingValues(rValue);
				}
				actPMeter.setAvailable(true);
				// Sharing one try block means a bad apparent-power value skips the active-power
				// query entirely.
				String actPower = collector.getFDCActivePower(ipAddress, credentials, proxyIndex);
				if(actPower != null) {
					activePower = Double.parseDouble(actPower);
					ReadingValue rValue = new ReadingValue();
					rValue.setValue(activePower*1000);
					actPMeter.addReadingValues(rValue);
				}
				
			}catch (NumberFormatException nfe){
				log.warn("Invalid number in Apparent & Active Power, setting default value=0.0", nfe);
			}

			if(inlet.getPoles() == null)
				return;
			// Poles whose line is not L1, L2 or L3 keep current null and reach the meter lookup,
			// where they are marked unavailable.
			for(InletPole inletPole: inlet.getPoles().getPole()){
				Double current = null;
				if(inletPole.getLine().equals(LineIdentifiers.L1)) {
					String s1 = collector.getFDCLineCurrent(ipAddress, credentials, proxyIndex, LINE1);
					if(s1 != null)
						try{
							current = Double.parseDouble(s1);
						}catch (NumberFormatException nfe){
							log.warn("Invalid number in L1 current, setting default value=0.0", nfe);
							// Skips this pole only, leaving its meter's availability and readings
							// untouched.
							continue;
						}
				} else if(inletPole.getLine().equals(LineIdentifiers.L2)) {
					String s1 = collector.getFDCLineCurrent(ipAddress, credentials, proxyIndex, LINE2);
					if(s1 != null)
						try{
							current = Double.parseDouble(s1);
						}catch (NumberFormatException nfe){
							log.warn("Invalid number in L2 current, setting default value=0.0", nfe);
							continue;
						}
				} else if(inletPole.getLine().equals(LineIdentifiers.L3)) {
					String s1 = collector.getFDCLineCurrent(ipAddress, credentials, proxyIndex, LINE3);
					if(s1 != null)
						try{
							current = Double.parseDouble(s1);
						}catch (NumberFormatException nfe){
							log.warn("Invalid number in L3 current, setting default value=0.0", nfe);
							continue;
						}
				} 
				InletPoleMeters inletPoleMeters = inletPole.getMeters();
				// Unlike the parse failures above, this return abandons all remaining poles and
				// inlets.
				if(inletPoleMeters == null)
					return;
				CurrentMeter currentMeter = inletPoleMeters.getCurrentMeter();
				if(currentMeter == null)
					return;

				if(current != null) {
					if(log.isDebugEnabled())
						log.debug("populateInletInfo: Found Meter.. Setting Current to " + current + " Amps");
					currentMeter.setAvailable(true);
					ReadingValue rValue = new ReadingValue();
					rValue.setValue(current);
					currentMeter.addReadingValues(rValue);
				} else {
					// A line that gave no answer is shown as unavailable rather than as zero.
					currentMeter.setAvailable(false);
				}


			}
		}
	}

	/**
	 * For each inlet, writes the PDUUnitPower value from the system-level map to both the apparent
	 * and active power meters, then queries each L1 to L3 pole's current over SNMP. Neutral and
	 * ground poles are skipped before any meter lookup. Missing meters end the whole method with
	 * return, as in the FDC version.
	 */
	private static void populatePDUInletInfo(Map<String, String> collectedSystemInfo, PduDescriptor pduDescriptor, 
			String ipAddress,
			int proxyIndex,
			Credentials credentials) {
		ThreadLogger log = ThreadLogger.getLogger(Poller.class);
		LeibertDataCollector collector = new LeibertDataCollector();
		
		if(log.isDebugEnabled())
			log.debug("populateInletInfo: populating PDU inlet info...");
		for(Inlet inlet:pduDescriptor.getInlets().getInlet())
		{
			//populate apparent/active power meter

			InletMeters meters = inlet.getMeters();
			if(meters == null)
				return;
			ApparentPowerMeter aPMeter = meters.getApparentPowerMeter();
			ActivePowerMeter actPMeter = meters.getActivePowerMeter();

			if(aPMeter == null || actPMeter == null)
				return;

			double apparentPower = 0.0d;

			try{
				// Set before the key is checked, so the apparent meter is available even when
				// PDUUnitPower is absent; the active meter is only touched when a value exists.
				aPMeter.setAvailable(true);
				String unitPower = collectedSystemInfo.get("PDUUnitPower");
				if(unitPower != null) {
					apparentPower = Double.parseDouble(unitPower);
					ReadingValue appPwrValue = new ReadingValue();
					appPwrValue.setValue(apparentPower);
					aPMeter.addReadingValues(appPwrValue);
					
					actPMeter.setAvailable(true);
					ReadingValue actvPwrValue = new ReadingValue();
					// The active meter receives the same value as the apparent meter; no separate
					// active-power source is read.
					actvPwrValue.setValue(apparentPower);
					actPMeter.addReadingValues(actvPwrValue);
				}
			}catch (NumberFormatException nfe){
				log.warn("Invalid number in ApparentPower, setting default value=0.0", nfe);
			}

			if(inlet.getPoles() == null)
				return;
			for(InletPole inletPole: inlet.getPoles().getPole()){
				Double current = null;
				if(inletPole.getLine().equals(LineIdentifiers.L1)) {
					String s1 = collector.getRPDULineCurrent(ipAddress, credentials, proxyIndex, LINE1);
					if(s1 != null)
						try{
							current = Double.parseDouble(s1);
						}catch (NumberFormatException nfe){
							log.warn("Invalid number in L1 current, setting default value=0.0", nfe);
							// Skips this pole without changing its meter.
							continue;
						}
				} else if(inletPole.getLine().equals(LineIdentifiers.L2)) {
					String s1 = collector.getRPDULineCurrent(ipAddress, credentials, proxyIndex, LINE2);
					if(s1 != null)
						try{
							current = Double.parseDouble(s1);
						}catch (NumberFormatException nfe){
							log.warn("Invalid number in L2 current, setting default value=0.0", nfe);
							continue;
						}
				} else if(inletPole.getLine().equals(LineIdentifiers.L3)) {
					String s1 = collector.getRPDULineCurrent(ipAddress, credentials, proxyIndex, LINE3);
					if(s1 != null)
						try{
							current = Double.parseDouble(s1);
						}catch (NumberFormatException nfe){
							log.warn("Invalid number in L3 current, setting default value=0.0", nfe);
							continue;
						}
				} else {
					//neutral and ground poles are skipped silently
					if( !(inletPole.getLine().equals(LineIdentifiers.NEUTRAL) 
							|| inletPole.getLine().equals(LineIdentifiers.GND)))
						log.warn("Unexpected PDU line identifier, skipping line: " +  inletPole.getLine());
					// Reached for NEUTRAL, GND and any unexpected identifier; only the unexpected
					// ones are logged.
					continue;
				}
				
				InletPoleMeters inletPoleMeters = inletPole.getMeters();
				if(inletPoleMeters == null)
					return;
				CurrentMeter currentMeter = inletPoleMeters.getCurrentMeter();
				if(currentMeter == null)
					return;

				if(current != null) {
					if(log.isDebugEnabled())
						log.debug("populateInletInfo: Found Meter.. Setting Current to " + current + " Amps");
					currentMeter.setAvailable(true);
					ReadingValue rValue = new ReadingValue();
					// The raw reading is divided by 100; a value of 1250 is stored as 12.5.
					rValue.setValue(current/100);
					currentMeter.addReadingValues(rValue);
				} else {
					currentMeter.setAvailable(false);
				}
			}
		}
	}

	/**
	 * Derives apparent power from per-line UPS input currents and voltages in the map, writes it
	 * to both inlet meters, then stores each L1 to L3 pole current. All values come from the map,
	 * so no SNMP query happens here. As in the other populate methods, a missing meter or pole
	 * list ends the whole method.
	 */
	private static void populateUPSInletInfo(Map<String, String> collectedSystemInfo, PduDescriptor pduDescriptor) {
		ThreadLogger log = ThreadLogger.getLogger(Poller.class);
		if(log.isDebugEnabled())
			log.debug("populateInletInfo: populating inlet info...");
		for(Inlet inlet:pduDescriptor.getInlets().getInlet())
		{
			//populate apparent/active power meter

			InletMeters meters = inlet.getMeters();
			if(meters == null)
				return;
			ApparentPowerMeter aPMeter = meters.getApparentPowerMeter();
			ActivePowerMeter actPMeter = meters.getActivePowerMeter();

			if(aPMeter == null || actPMeter == null)
				return;

			double apparentPower = 0.0d;

			try{
				// Every value defaults to 0, so a missing current or voltage key counts as zero in
				// the power formulas below.
				int L1Current=0;
				int L2Current=0;
				int L3Current=0;
				int L1Voltage=0;
				int L2Voltage=0;
				int L3Voltage=0;
				int NumInputs=0;
				String s1;
				
				// Integer.parseInt rejects decimal text, and any failure jumps to the catch with
				// no power reading recorded and meter availability unchanged.
				s1 = collectedSystemInfo.get("UPSInputNumLines");
				if(s1 != null)
					NumInputs = Integer.parseInt(s1);
				s1 = collectedSystemInfo.get("UPSInputCurrentL1");
				if(s1 != null)
					L1Current = Integer.parseInt(s1);
				s1 = collectedSystemInfo.get("UPSInputCurrentL2");
				if(s1 != null)
					L2Current = Integer.parseInt(s1);
				s1 = collectedSystemInfo.get("UPSInputCurrentL3");
				if(s1 != null)
					L3Current = Integer.parseInt(s1);
				s1 = collectedSystemInfo.get("UPSInputVoltageL1");
				if(s1 != null)
					L1Voltage = Integer.parseInt(s1);
				s1 = collectedSystemInfo.get("UPSInputVoltageL2");
				if(s1 != null)
					L2Voltage = Integer.parseInt(s1);
				s1 = collectedSystemInfo.get("UPSInputVoltageL3");
				if(s1 != null)
					L3Voltage = Integer.parseInt(s1);
								
				if(NumInputs == 1) {
					// The current is reported in tenths of amps. A current of 125 at 230 volts
					// gives 12.5 * 230 = 2875.
					apparentPower = (L1Current/10.0) * L1Voltage;
				}
				else if(NumInputs == 3) {
					// Integer division averages the voltages before the multiply: currents 100,
					// 100, 100 and voltages 208, 208, 209 give 625/3 = 208, and 300/17.3 is about
					// 17.34, so the result is about 3607.
					apparentPower = (((L1Current + L2Current + L3Current)/17.3) * ((L1Voltage + L2Voltage + L3Voltage)/3));
				}
				
				// A line count other than 1 or 3, such as 2, leaves apparentPower at 0.0, which is
				// still recorded here as an available reading.
				if(NumInputs > 0) {
					aPMeter.setAvailable(true);
					ReadingValue appPwrValue = new ReadingValue();
					appPwrValue.setValue(apparentPower);
					aPMeter.addReadingValues(appPwrValue);
					actPMeter.setAvailable(true);
					ReadingValue actvPwrValue = new ReadingValue();
					actvPwrValue.setValue(apparentPower);
					actPMeter.addReadingValues(actvPwrValue);
				}
				else {
					// Zero lines, or a missing UPSInputNumLines key, marks both meters unavailable
					// with no readings added.
					aPMeter.setAvailable(false);
					actPMeter.setAvailable(false);
				}
				
			}catch (NumberFormatException nfe){
				log.warn("Invalid number in ApparentPower, setting default value=0.0", nfe);
			}

			if(inlet.getPoles() == null)
				return;
			for(InletPole inletPole: inlet.getPoles().getPole()){
				Double current = null;
				if(inletPole.getLine().equals(LineIdentifiers.L1)) {
					// Read again as a double from the same map entries that fed the power formula.
					String s1 = collectedSystemInfo.get("UPSInputCurrentL1");
					if(s1 != null)
						try{
							current = Double.parseDouble(s1);
						}catch (NumberFormatException nfe){
							log.warn("Invalid number in L1 current, setting default value=0.0", nfe);
							continue;
						}
				} else if(inletPole.getLine().equals(LineIdentifiers.L2)) {
					String s1 = collectedSystemInfo.get("UPSInputCurrentL2");
					if(s1 != null)
						try{
							current = Double.parseDouble(s1);
						}catch (NumberFormatException nfe){
							log.warn("Invalid number in L2 current, setting default value=0.0", nfe);
							continue;
						}
				} else if(inletPole.getLine().equals(LineIdentifiers.L3)) {
					String s1 = collectedSystemInfo.get("UPSInputCurrentL3");
					if(s1 != null)
						try{
							current = Double.parseDouble(s1);
						}catch (NumberFormatException nfe){
							log.warn("Invalid number in L3 current, setting default value=0.0", nfe);
							continue;
						}
				} else {
					//neutral and ground poles are skipped silently
					if( !(inletPole.getLine().equals(LineIdentifiers.NEUTRAL) 
							|| inletPole.getLine().equals(LineIdentifiers.GND)))
						log.warn("Unexpected PDU line identifier, skipping line: " +  inletPole.getLine());
					// Reached for NEUTRAL, GND and any unexpected identifier; the neutral pole
					// from addUPSInletsToDynamicPduDescriptor always ends up here.
					continue;
				}
				
				InletPoleMeters inletPoleMeters = inletPole.getMeters();
				if(inletPoleMeters == null)
					return;
				CurrentMeter currentMeter = inletPoleMeters.getCurrentMeter();
				if(currentMeter == null)
					return;

				if(current != null) {
					if(log.isDebugEnabled())
						log.debug("populateInletInfo: Found Meter.. Setting Current to " + current + " Amps");
					currentMeter.setAvailable(true);
					ReadingValue rValue = new ReadingValue();	//current is given in deci amps by UPS
					// A raw value of 125 is stored as 12.5.
					rValue.setValue(current/10);
					currentMeter.addReadingValues(rValue);
				} else {
					// A line missing from the map is marked unavailable, not recorded as zero.
					currentMeter.setAvailable(false);
				}
			}
		}
	}
}
