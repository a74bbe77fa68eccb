package com.cydavik.polaris.data.pdudescriptor;

import java.io.Serializable;

/** Stand-in for the host's descriptor element of a pole's meters. */
public class InletPoleMeters implements Serializable {
	private static final long serialVersionUID = 1L;

	private CurrentMeter m_currentMeter;
	public CurrentMeter getCurrentMeter() { return m_currentMeter; }
	public void setCurrentMeter(CurrentMeter currentMeter) { m_currentMeter = currentMeter; }
}
