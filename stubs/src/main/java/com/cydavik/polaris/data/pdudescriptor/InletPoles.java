package com.cydavik.polaris.data.pdudescriptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host's descriptor element of an inlet's poles. */
public class InletPoles implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<InletPole> m_pole = new ArrayList<InletPole>();
	public List<InletPole> getPole() { return m_pole; }
	public void addPole(InletPole pole) { m_pole.add(pole); }
}
