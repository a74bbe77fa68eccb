package com.cydavik.polaris.data.pdudescriptor;

import java.io.Serializable;

/** Stand-in for the host's descriptor element of an outlet's sensors. */
public class OutletSensors implements Serializable {
	private static final long serialVersionUID = 1L;

	private SwitchStateSensor m_switchStateSensor;
	public SwitchStateSensor getSwitchStateSensor() { return m_switchStateSensor; }
	public void setSwitchStateSensor(SwitchStateSensor switchStateSensor) { m_switchStateSensor = switchStateSensor; }
}
