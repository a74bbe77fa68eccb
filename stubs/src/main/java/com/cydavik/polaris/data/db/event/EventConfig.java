package com.cydavik.polaris.data.db.event;

/** Stand-in for the host's event configuration record; the plug-in only receives it. */
public class EventConfig {
}
