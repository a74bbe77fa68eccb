package com.cydavik.polaris.plugins.pdu.api.utils;

import org.snmp4j.PDU;
import org.snmp4j.smi.Null;

/** Stand-in for the host's mapping of SNMP errors to short error codes such as SNMP_ERROR_TIMEOUT. */
public class SnmpErrorUtils {
	/** The code of a response's error status, e.g. SNMP_ERROR_NOT_WRITABLE. */
	public static String getPduErrorMessage(int errorStatus) {
		return toCode(PDU.toErrorStatusText(errorStatus));
	}

	/** The code of an exception varbind's syntax, e.g. SNMP_ERROR_NOSUCHOBJECT. */
	public static String mapASNSyntaxIdentifierToSnmpErrorMessage(int syntax) {
		return toCode(new Null(syntax).toString());
	}

	/** The code of an SNMPv3 report, naming the report's first object. */
	public static String getSnmpv3ReportErrorMessage(PDU report) {
		return report.size() > 0 ? "SNMP_ERROR_REPORT " + report.get(0).getOid() : "SNMP_ERROR_REPORT";
	}

	/** The user's message for an error code; the host translates it, this stand-in keeps the code. */
	public static I18nMessage getI18nMessage(String code) {
		return new I18nMessage(code);
	}

	private static String toCode(String text) {
		return "SNMP_ERROR_" + text.trim().toUpperCase().replace(' ', '_');
	}

	public static class I18nMessage {
		private final String m_message;

		I18nMessage(String message) {
			m_message = message;
		}

		public String getMessage() {
			return m_message;
		}
	}
}
