package com.cydavik.polaris.data.pdudescriptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host's descriptor element of the outlets. */
public class Outlets implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<Outlet> m_outlet = new ArrayList<Outlet>();
	public List<Outlet> getOutlet() { return m_outlet; }
	public void addOutlet(Outlet outlet) { m_outlet.add(outlet); }
	public int getOutletCount() { return m_outlet.size(); }
}
