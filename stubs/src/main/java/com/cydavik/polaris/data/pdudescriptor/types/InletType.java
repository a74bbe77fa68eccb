package com.cydavik.polaris.data.pdudescriptor.types;

/** Stand-in for the host's descriptor type of an inlet's connector type. */
public enum InletType {
	UNKNOWN
}
