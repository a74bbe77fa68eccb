package com.cydavik.polaris.data.pdudescriptor;

import java.io.Serializable;

/** Stand-in for the host's descriptor reading: one value of a meter. */
public class ReadingValue implements Serializable {
	private static final long serialVersionUID = 1L;

	private double m_value;

	public double getValue() { return m_value; }
	public void setValue(double value) { m_value = value; }
}
