package com.cydavik.polaris.data.pdudescriptor;

import java.io.Serializable;
import java.util.Date;

/** Stand-in for the host's descriptor element of a whole PDU: its unit, inlets, outlets and environmental probes. */
public class PduDescriptor implements Serializable {
	private static final long serialVersionUID = 1L;

	private Unit m_unit;
	public Unit getUnit() { return m_unit; }
	public void setUnit(Unit unit) { m_unit = unit; }
	private Inlets m_inlets;
	public Inlets getInlets() { return m_inlets; }
	public void setInlets(Inlets inlets) { m_inlets = inlets; }
	private Outlets m_outlets;
	public Outlets getOutlets() { return m_outlets; }
	public void setOutlets(Outlets outlets) { m_outlets = outlets; }
	private EnvironmentalProbes m_environmentalProbes;
	public EnvironmentalProbes getEnvironmentalProbes() { return m_environmentalProbes; }
	public void setEnvironmentalProbes(EnvironmentalProbes environmentalProbes) { m_environmentalProbes = environmentalProbes; }
	private Date m_pollTime;
	public void setPollTime(Date pollTime) { m_pollTime = pollTime; }
}
