/*
 * Holds the inlet's apparent and active power meters; either may stay null.
 */
package com.cydavik.polaris.data.pdudescriptor;

import java.io.Serializable;

/** Stand-in for the host's descriptor element of an inlet's power meters. */
public class InletMeters implements Serializable {
	private static final long serialVersionUID = 1L;

	private ApparentPowerMeter m_apparentPowerMeter;
	public ApparentPowerMeter getApparentPowerMeter() { return m_apparentPowerMeter; }
	public void setApparentPowerMeter(ApparentPowerMeter apparentPowerMeter) { m_apparentPowerMeter = apparentPowerMeter; }
	private ActivePowerMeter m_activePowerMeter;
	public ActivePowerMeter getActivePowerMeter() { return m_activePowerMeter; }
	public void setActivePowerMeter(ActivePowerMeter activePowerMeter) { m_activePowerMeter = activePowerMeter; }
}
