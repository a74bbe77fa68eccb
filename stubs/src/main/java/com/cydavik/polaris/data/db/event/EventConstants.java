package com.cydavik.polaris.data.db.event;

/** Stand-in for the host's event constants: the configured events and the parameter keys. */
public class EventConstants {
	public enum Name {
		outletPowerOn(1), outletPowerOff(2);

		private final int m_configId;

		Name(int configId) {
			m_configId = configId;
		}

		public int getConfigId() {
			return m_configId;
		}
	}

	public enum ParamKey { outletName, outletLabel, proxyIndex }
}
