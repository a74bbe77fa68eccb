/*
 * Ordered probe list; an out-of-range index throws from the list.
 */
package com.cydavik.polaris.data.pdudescriptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host's descriptor element of the environmental probes. */
public class EnvironmentalProbes implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<EnvironmentalProbe> m_environmentalProbe = new ArrayList<EnvironmentalProbe>();
	public List<EnvironmentalProbe> getEnvironmentalProbe() { return m_environmentalProbe; }
	public void addEnvironmentalProbe(EnvironmentalProbe environmentalProbe) { m_environmentalProbe.add(environmentalProbe); }
	public EnvironmentalProbe getEnvironmentalProbe(int index) { return m_environmentalProbe.get(index); }
}
