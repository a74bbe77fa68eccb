package com.cydavik.polaris.data.pdudescriptor.types;

/** Stand-in for the host's descriptor type of a pole's label. */
public enum PoleLabel {
	P1, P2, P3, GND
}
