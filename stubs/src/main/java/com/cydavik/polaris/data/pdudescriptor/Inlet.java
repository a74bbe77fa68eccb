/*
 * Plain holder of an inlet's ordinal, label, type, meters and poles, with no checks.
 */
package com.cydavik.polaris.data.pdudescriptor;

import com.cydavik.polaris.data.pdudescriptor.types.InletType;

import java.io.Serializable;

/** Stand-in for the host's descriptor element of one inlet. */
public class Inlet implements Serializable {
	private static final long serialVersionUID = 1L;

	private int m_ordinal;
	public int getOrdinal() { return m_ordinal; }
	public void setOrdinal(int ordinal) { m_ordinal = ordinal; }
	private String m_label;
	public String getLabel() { return m_label; }
	public void setLabel(String label) { m_label = label; }
	private InletType m_type;
	public InletType getType() { return m_type; }
	public void setType(InletType type) { m_type = type; }
	private InletMeters m_meters;
	public InletMeters getMeters() { return m_meters; }
	public void setMeters(InletMeters meters) { m_meters = meters; }
	private InletPoles m_poles;
	public InletPoles getPoles() { return m_poles; }
	public void setPoles(InletPoles poles) { m_poles = poles; }
}
