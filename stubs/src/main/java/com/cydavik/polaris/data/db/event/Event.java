/*
 * Holds the event fields; created time and source can be set but have no getters here.
 */
package com.cydavik.polaris.data.db.event;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Stand-in for the host's event record that a plug-in makes of a trap. */
public class Event {
	private Date m_createdAt;
	private String m_trapOid;
	private int m_pduId;
	private int m_source;
	private int m_eventConfigId;
	private final List<EventParam> m_eventParams = new ArrayList<EventParam>();

	public void setCreatedAt(Date createdAt) { m_createdAt = createdAt; }
	public String getTrapOid() { return m_trapOid; }
	public void setTrapOid(String trapOid) { m_trapOid = trapOid; }
	public int getPduId() { return m_pduId; }
	public void setPduId(int pduId) { m_pduId = pduId; }
	public void setSource(int source) { m_source = source; }
	public int getEventConfigId() { return m_eventConfigId; }
	public void setEventConfigId(int eventConfigId) { m_eventConfigId = eventConfigId; }
	public List<EventParam> getEventParams() { return m_eventParams; }
	public void addEventParam(EventParam param) { m_eventParams.add(param); }
}
