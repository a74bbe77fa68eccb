/*
 * Plain holder of a pole's ordinal, label, line and current meters, with no checks.
 */
package com.cydavik.polaris.data.pdudescriptor;

import com.cydavik.polaris.data.pdudescriptor.types.LineIdentifiers;
import com.cydavik.polaris.data.pdudescriptor.types.PoleLabel;

import java.io.Serializable;

/** Stand-in for the host's descriptor element of one pole of an inlet. */
public class InletPole implements Serializable {
	private static final long serialVersionUID = 1L;

	private int m_ordinal;
	public int getOrdinal() { return m_ordinal; }
	public void setOrdinal(int ordinal) { m_ordinal = ordinal; }
	private PoleLabel m_label;
	public PoleLabel getLabel() { return m_label; }
	public void setLabel(PoleLabel label) { m_label = label; }
	private LineIdentifiers m_line;
	public LineIdentifiers getLine() { return m_line; }
	public void setLine(LineIdentifiers line) { m_line = line; }
	private InletPoleMeters m_meters;
	public InletPoleMeters getMeters() { return m_meters; }
	public void setMeters(InletPoleMeters meters) { m_meters = meters; }
}
