package com.cydavik.polaris.data.pdudescriptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host's descriptor element of the states a sensor can take. */
public class PossibleStates implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<String> m_possibleState = new ArrayList<String>();
	public void addPossibleState(String possibleState) { m_possibleState.add(possibleState); }
}
