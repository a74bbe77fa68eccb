package com.cydavik.polaris.data.pdudescriptor;

import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.data.pdudescriptor.types.PhaseType;

import java.io.Serializable;
import java.util.List;

/** Stand-in for the host's descriptor element of the unit: what identifies the PDU and its state. */
public class Unit implements Serializable {
	private static final long serialVersionUID = 1L;

	private String m_manufacturer;
	public String getManufacturer() { return m_manufacturer; }
	public void setManufacturer(String manufacturer) { m_manufacturer = manufacturer; }
	private String m_model;
	public String getModel() { return m_model; }
	public void setModel(String model) { m_model = model; }
	private boolean m_isDefaultModel;
	public boolean isIsDefaultModel() { return m_isDefaultModel; }
	public void setIsDefaultModel(boolean isDefaultModel) { m_isDefaultModel = isDefaultModel; }
	private String m_name;
	public String getName() { return m_name; }
	public void setName(String name) { m_name = name; }
	private String m_contact;
	public String getContact() { return m_contact; }
	public void setContact(String contact) { m_contact = contact; }
	private String m_location;
	public String getLocation() { return m_location; }
	public void setLocation(String location) { m_location = location; }
	private String m_description;
	public String getDescription() { return m_description; }
	public void setDescription(String description) { m_description = description; }
	private String m_firmwareRevision;
	public String getFirmwareRevision() { return m_firmwareRevision; }
	public void setFirmwareRevision(String firmwareRevision) { m_firmwareRevision = firmwareRevision; }
	private String m_ipAddress;
	public String getIpAddress() { return m_ipAddress; }
	public void setIpAddress(String ipAddress) { m_ipAddress = ipAddress; }
	private int m_proxyIndex;
	public int getProxyIndex() { return m_proxyIndex; }
	public void setProxyIndex(int proxyIndex) { m_proxyIndex = proxyIndex; }
	private OperationalStatusTypes m_operationalStatus;
	public OperationalStatusTypes getOperationalStatus() { return m_operationalStatus; }
	public void setOperationalStatus(OperationalStatusTypes operationalStatus) { m_operationalStatus = operationalStatus; }
	private PhaseType m_phase;
	public PhaseType getPhase() { return m_phase; }
	public void setPhase(PhaseType phase) { m_phase = phase; }
	private List<Property> m_property;
	public List<Property> getProperty() { return m_property; }
	public void setProperty(List<Property> property) { m_property = property; }
}
