package com.cydavik.polaris.data.pdudescriptor;

import com.cydavik.polaris.data.pdudescriptor.types.OutletType;

import java.io.Serializable;

/** Stand-in for the host's descriptor element of one outlet. */
public class Outlet implements Serializable {
	private static final long serialVersionUID = 1L;

	private int m_ordinal;
	public int getOrdinal() { return m_ordinal; }
	public void setOrdinal(int ordinal) { m_ordinal = ordinal; }
	private String m_label;
	public String getLabel() { return m_label; }
	public void setLabel(String label) { m_label = label; }
	private String m_name;
	public String getName() { return m_name; }
	public void setName(String name) { m_name = name; }
	private OutletType m_type;
	public OutletType getType() { return m_type; }
	public void setType(OutletType type) { m_type = type; }
	private OutletSensors m_sensors;
	public OutletSensors getSensors() { return m_sensors; }
	public void setSensors(OutletSensors sensors) { m_sensors = sensors; }
	private OutletMeters m_meters;
	public OutletMeters getMeters() { return m_meters; }
	public void setMeters(OutletMeters meters) { m_meters = meters; }
}
