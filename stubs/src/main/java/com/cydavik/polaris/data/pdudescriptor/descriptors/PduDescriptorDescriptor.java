package com.cydavik.polaris.data.pdudescriptor.descriptors;

import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;

import org.exolab.castor.xml.util.XMLClassDescriptorImpl;

/** Stand-in for the host's Castor class descriptor of PduDescriptor, which validates a descriptor. */
public class PduDescriptorDescriptor extends XMLClassDescriptorImpl {
	public PduDescriptorDescriptor() {
		super(PduDescriptor.class, "pdu-descriptor");
	}
}
