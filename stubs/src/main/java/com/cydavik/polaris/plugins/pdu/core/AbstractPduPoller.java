package com.cydavik.polaris.plugins.pdu.core;

/** Stand-in for the host's base class of a plug-in's poller. */
public abstract class AbstractPduPoller {
}
