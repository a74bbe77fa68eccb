/*
 * Runs Discovery against identities registered on the local device, passing L as the system object
 * id. It checks the status, model name and operational status of each result. The cases cover
 * success for each product type, a missing proxy index, missing credentials, another vendor's
 * object id and a community that gets no answer.
 */
package com.cydavik.polaris.plugins.pdu.liebert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.plugins.pdu.api.data.Constants.DiscoverStatusEnum;
import com.cydavik.polaris.plugins.pdu.api.data.DiscoverResults;

import org.junit.Test;

public class DiscoveryTest extends DeviceTestBase {
	private static DiscoverResults discover(String community, Integer proxyIndex) {
		return new Discovery().discover(register(community, proxyIndex), L);
	}

	private static void assertResult(DiscoverResults results, DiscoverStatusEnum status, String model, OperationalStatusTypes operational) {
		assertEquals(status, results.getStatus());
		assertEquals(model, results.getModelName());
		assertEquals(operational, results.getOperationalStatus());
	}

	@Test
	public void discoversModelOfEachProductType() {
		assertTrue(new Discovery().supportsSystemObjectId(L));
		assertResult(discover("rpdu", 1), DiscoverStatusEnum.Success, "MPH2", OperationalStatusTypes.OK);
		// Proxy index 2 of the same rpdu community reports a different model, so the model is read
		// per proxy.
		assertResult(discover("rpdu", 2), DiscoverStatusEnum.Success, "MPH2-B", OperationalStatusTypes.OK);
		assertResult(discover("ups", 0), DiscoverStatusEnum.Success, "GXT4", OperationalStatusTypes.OK);
		assertResult(discover("fdc", 1), DiscoverStatusEnum.Success, "FDC 150", OperationalStatusTypes.OK);
	}

	@Test
	public void rpduWithoutProxyIndexIsNotContacted() {
		// Proxy index 0 on an rPDU fails as no contact, while the ups identity with index 0
		// succeeds.
		assertResult(discover("rpdu", 0), DiscoverStatusEnum.Failed, null, OperationalStatusTypes.NOCONTACT);
	}

	@Test
	public void missingCredentialsFailWithoutAuthorization() {
		assertResult(discover("", 1), DiscoverStatusEnum.Failed_NoCredentials, null, OperationalStatusTypes.NOAUTH);
	}

	@Test
	public void otherVendorIsNotSupported() {
		assertFalse(new Discovery().supportsSystemObjectId("1.3.6.1.4.1.8072.3.2.10"));
		// Unlike the silent device below, this failure keeps OK as its operational status.
		assertResult(discover("other", 0), DiscoverStatusEnum.Failed, null, OperationalStatusTypes.OK);
	}

	@Test
	public void silentDeviceIsNotContacted() {
		assertResult(discover("nobody", 1), DiscoverStatusEnum.Failed, null, OperationalStatusTypes.NOCONTACT);
	}
}
