package com.cydavik.polaris.data.pdudescriptor.types;

/** Stand-in for the host's descriptor type of a unit's phase. */
public enum PhaseType {
	SINGLE_PHASE, THREE_PHASE
}
