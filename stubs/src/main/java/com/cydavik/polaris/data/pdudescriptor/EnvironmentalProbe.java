/*
 * Plain holder of ordinal, name, label and meters, with no checks.
 */
package com.cydavik.polaris.data.pdudescriptor;

import java.io.Serializable;

/** Stand-in for the host's descriptor element of one environmental probe. */
public class EnvironmentalProbe implements Serializable {
	private static final long serialVersionUID = 1L;

	private int m_ordinal;
	public int getOrdinal() { return m_ordinal; }
	public void setOrdinal(int ordinal) { m_ordinal = ordinal; }
	private String m_name;
	public String getName() { return m_name; }
	public void setName(String name) { m_name = name; }
	private String m_label;
	public String getLabel() { return m_label; }
	public void setLabel(String label) { m_label = label; }
	private EnvironmentalProbeMeters m_meters;
	public EnvironmentalProbeMeters getMeters() { return m_meters; }
	public void setMeters(EnvironmentalProbeMeters meters) { m_meters = meters; }
}
