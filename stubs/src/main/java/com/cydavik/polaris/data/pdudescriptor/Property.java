package com.cydavik.polaris.data.pdudescriptor;

import java.io.Serializable;

/** Stand-in for the host's descriptor element of a named property of the unit. */
public class Property implements Serializable {
	private static final long serialVersionUID = 1L;

	private String m_name;
	public String getName() { return m_name; }
	public void setName(String name) { m_name = name; }
	private String m_value;
	public String getValue() { return m_value; }
	public void setValue(String value) { m_value = value; }
}
