package com.cydavik.polaris.data.db.event;

/** Stand-in for the host's event parameter record: a key and its value. */
public class EventParam {
	private String m_paramKey;
	private String m_paramValue;

	public void setParamKey(String paramKey) { m_paramKey = paramKey; }
	public void setParamValue(String paramValue) { m_paramValue = paramValue; }

	@Override
	public String toString() {
		return m_paramKey + "=" + m_paramValue;
	}
}
