package com.cydavik.polaris.data.pdudescriptor.types;

/** Stand-in for the host's descriptor type of a switch sensor's state. */
public enum SensorStateType {
	OPEN, CLOSED
}
