package com.cydavik.polaris.plugins.pdu.api.data;

/** Stand-in for the host's result codes of discovery and polling. */
public class Constants {
	public enum DiscoverStatusEnum { Success, Failed, Failed_NoCredentials }

	public enum PollStatusEnum { Unknown, Success, Failed, Failed_NoCredentials }
}
