package com.cydavik.polaris.data.pdudescriptor;

/** Stand-in for the host's descriptor meter of that name. */
public class ActivePowerMeter extends Meter {
	private static final long serialVersionUID = 1L;
}
