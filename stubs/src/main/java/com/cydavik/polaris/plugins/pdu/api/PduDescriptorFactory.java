package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.types.PhaseType;

import java.io.InputStream;

/** Stand-in for the host's interface that reads and caches static PDU descriptors. */
public interface PduDescriptorFactory {
	/** A copy of the cached static descriptor of the model, or null when none is cached. */
	PduDescriptor getCachedStaticPduDescriptor(String modelName);

	/** Parses a static descriptor document, caches it under the model and returns a copy. */
	PduDescriptor updateStaticPduDescriptorCacheFromStream(String modelName, InputStream inputStream);

	PhaseType determinePhaseTypeFromInletInfo(PduDescriptor pduDescriptor);
}
