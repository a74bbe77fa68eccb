package com.cydavik.polaris.data.pdudescriptor;

import java.io.Serializable;

/** Stand-in for the host's descriptor element of an outlet's meters. */
public class OutletMeters implements Serializable {
	private static final long serialVersionUID = 1L;

	private CurrentMeter m_currentMeter;
	public CurrentMeter getCurrentMeter() { return m_currentMeter; }
	public void setCurrentMeter(CurrentMeter currentMeter) { m_currentMeter = currentMeter; }
	private ActivePowerMeter m_activePowerMeter;
	public ActivePowerMeter getActivePowerMeter() { return m_activePowerMeter; }
	public void setActivePowerMeter(ActivePowerMeter activePowerMeter) { m_activePowerMeter = activePowerMeter; }
}
