package com.cydavik.polaris.data.pdudescriptor.types;

/** Stand-in for the host's descriptor type of an outlet's connector type. */
public enum OutletType {
	UNKNOWN
}
