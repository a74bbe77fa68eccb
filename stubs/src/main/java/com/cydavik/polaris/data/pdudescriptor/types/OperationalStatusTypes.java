package com.cydavik.polaris.data.pdudescriptor.types;

/** Stand-in for the host's descriptor type of a unit's operational status. */
public enum OperationalStatusTypes {
	OK, NOAUTH, NOCONTACT, LOSTCOMM
}
