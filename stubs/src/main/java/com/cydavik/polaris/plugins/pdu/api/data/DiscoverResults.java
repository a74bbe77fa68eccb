package com.cydavik.polaris.plugins.pdu.api.data;

import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;

/** Stand-in for the host's result of discovering a PDU. */
public class DiscoverResults {
	private final Constants.DiscoverStatusEnum m_status;
	private final boolean m_supported;
	private final String m_modelName;
	private final OperationalStatusTypes m_operationalStatus;

	public DiscoverResults(Constants.DiscoverStatusEnum status, boolean supported, String modelName,
			OperationalStatusTypes operationalStatus) {
		m_status = status;
		m_supported = supported;
		m_modelName = modelName;
		m_operationalStatus = operationalStatus;
	}

	public Constants.DiscoverStatusEnum getStatus() { return m_status; }
	public boolean isSupported() { return m_supported; }
	public String getModelName() { return m_modelName; }
	public OperationalStatusTypes getOperationalStatus() { return m_operationalStatus; }
}
