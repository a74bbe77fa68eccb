package com.cydavik.polaris.data.pdudescriptor.types;

/** Stand-in for the host's descriptor type of the line a pole is on. */
public enum LineIdentifiers {
	L1, L2, L3, NEUTRAL, GND
}
