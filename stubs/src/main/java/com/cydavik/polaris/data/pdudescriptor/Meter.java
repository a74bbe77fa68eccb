/*
 * Keeps availability, precision and an append-only reading list; the first two have setters only.
 */
package com.cydavik.polaris.data.pdudescriptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the common part of the host's descriptor meters: availability, precision and readings. */
public abstract class Meter implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean m_available = false;
	private int m_decimalDigits = 0;
	private final List<ReadingValue> m_readingValues = new ArrayList<ReadingValue>();

	public void setAvailable(boolean available) { m_available = available; }
	public void setDecimalDigits(int decimalDigits) { m_decimalDigits = decimalDigits; }
	public List<ReadingValue> getReadingValues() { return m_readingValues; }
	public void addReadingValues(ReadingValue value) { m_readingValues.add(value); }
}
