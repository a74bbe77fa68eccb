/*
 * Checks what Capabilities reports for identities registered against the local device. Community
 * rpdu with proxy index 1 may switch outlets and rename outlets and sensors, but nothing else.
 * Community ups may rename nothing, and an empty community turns off both kinds of renaming.
 */
package com.cydavik.polaris.plugins.pdu.liebert;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydavik.polaris.plugins.pdu.api.data.Identity;

import org.junit.Test;

public class CapabilitiesTest extends DeviceTestBase {
	@Test
	public void rpduOffersPowerControlAndRenaming() throws Exception {
		Capabilities caps = new Capabilities();
		Identity rpdu = register("rpdu", 1);
		assertTrue(caps.supportsOutletPowerControl(rpdu));
		assertTrue(caps.supportsOutletRenaming(rpdu));
		assertTrue(caps.supportsEnvironmentalSensorRenaming(rpdu));
		// The features are joined with ||, so the test fails if any one of these seven is reported
		// as supported.
		assertFalse(caps.supportsSingleSignOn(rpdu) || caps.supportsFirmwareUpgrades(rpdu) || caps.supportsBulkConfiguration(rpdu)
				|| caps.supportsReadingsOnlyPoll(rpdu) || caps.supportsDataLogging(rpdu) || caps.supportsAdminCredentialCheck(rpdu)
				|| caps.supportsInletLevelCurrentAndVoltage(rpdu));
	}

	@Test
	public void upsOffersNoRenaming() throws Exception {
		Capabilities caps = new Capabilities();
		Identity ups = register("ups", 0);
		assertFalse(caps.supportsOutletRenaming(ups));
		assertFalse(caps.supportsEnvironmentalSensorRenaming(ups));
	}

	@Test
	public void sensorAndOutletRenamingNeedCredentials() throws Exception {
		// An empty community is the missing-credentials case, as in the other test classes.
		Identity rpdu = register("", 1);
		assertFalse(new Capabilities().supportsEnvironmentalSensorRenaming(rpdu));
		assertFalse(new Capabilities().supportsOutletRenaming(rpdu));
	}
}
