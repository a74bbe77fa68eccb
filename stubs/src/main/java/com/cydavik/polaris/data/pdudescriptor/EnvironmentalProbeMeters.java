/*
 * Either meter may stay null, as it does for a probe without humidity.
 */
package com.cydavik.polaris.data.pdudescriptor;

import java.io.Serializable;

/** Stand-in for the host's descriptor element of a probe's meters. */
public class EnvironmentalProbeMeters implements Serializable {
	private static final long serialVersionUID = 1L;

	private TemperatureMeter m_temperatureMeter;
	public TemperatureMeter getTemperatureMeter() { return m_temperatureMeter; }
	public void setTemperatureMeter(TemperatureMeter temperatureMeter) { m_temperatureMeter = temperatureMeter; }
	private HumidityMeter m_humidityMeter;
	public HumidityMeter getHumidityMeter() { return m_humidityMeter; }
	public void setHumidityMeter(HumidityMeter humidityMeter) { m_humidityMeter = humidityMeter; }
}
