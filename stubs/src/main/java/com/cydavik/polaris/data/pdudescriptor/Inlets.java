package com.cydavik.polaris.data.pdudescriptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host's descriptor element of the inlets. */
public class Inlets implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<Inlet> m_inlet = new ArrayList<Inlet>();
	public List<Inlet> getInlet() { return m_inlet; }
	public void addInlet(Inlet inlet) { m_inlet.add(inlet); }
}
