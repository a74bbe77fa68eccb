package com.cydavik.polaris.data.pdudescriptor;

import com.cydavik.polaris.data.pdudescriptor.types.SensorStateType;

import java.io.Serializable;

/** Stand-in for the host's descriptor element of an outlet's switch (relay) sensor. */
public class SwitchStateSensor implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean m_available;
	public void setAvailable(boolean available) { m_available = available; }
	private PossibleStates m_possibleStates;
	public void setPossibleStates(PossibleStates possibleStates) { m_possibleStates = possibleStates; }
	private SensorStateType m_state;
	public SensorStateType getState() { return m_state; }
	public void setState(SensorStateType state) { m_state = state; }
}
