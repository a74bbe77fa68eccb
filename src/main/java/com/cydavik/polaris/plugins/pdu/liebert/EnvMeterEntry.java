/*
 * Mutable holder for one environmental sensor row built by EnvMeterTableCollector. It holds the
 * row ordinal, the device identifier, the user label, temperature in Celsius, humidity and the
 * reading time.
 */
package com.cydavik.polaris.plugins.pdu.liebert;

import java.util.Date;

class EnvMeterEntry {
	int m_envMonitorIndex = -1;
	int m_ordinal = -1;
	String m_sensorId = null;       // leibert sensor name
	String m_sensorName = null;     // user specified name
	/**
	 * -1 means no reading for both temperature and humidity. isTempSensor and isHumiditySensor
	 * test only for that value, so a real reading of exactly -1 counts as absent.
	 */
	double m_temp = -1;
	double m_humidity = -1;
	Date m_readingTime = null;

	public EnvMeterEntry() {
	}

	public void setEnvMonitorIndex(int index) {
		m_envMonitorIndex = index;
	}
	
	public boolean isTempSensor(){
		if(m_temp != -1){
			return true;
		}
		return false;
	}
	
	public boolean isHumiditySensor(){
		if (m_humidity != -1){
			return true;
		} 
		return false;
	}

	public void setOrdinal(int ordinal) {
		m_ordinal = ordinal;
	}

	public void setIdentifier(String id) {
		m_sensorId = id;
	}

	public void setName(String name) {
		m_sensorName = name;
	}

	public void setTemp(double temp) {
		m_temp = temp;
	}

	public void setHumidity(double humidity) {
		m_humidity = humidity;
	}

	public int getOrdinal() {
		return m_ordinal;
	}

	public String getIdentifier() {
		return m_sensorId;
	}

	public String getName() {
		return m_sensorName;
	}

	public double getTemp() {
		return m_temp;
	}

	public double getHumidity() {
		return m_humidity;
	}
	
	
	public void setReadingTime(Date date) {
		this.m_readingTime = date;
	}

	public Date getReadingTime() {
		return m_readingTime;
	}

}
