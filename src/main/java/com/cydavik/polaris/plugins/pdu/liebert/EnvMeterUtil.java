/*
 * Builds and refreshes the environmental probe section of a PDU descriptor from a list of
 * EnvMeterEntry records. addEnvMeters runs first and creates one EnvironmentalProbe per entry,
 * with a temperature meter, a humidity meter, both or neither, according to the entry's sensor
 * flags. populateEnvMeterInfo later walks a fresh list of entries in the same order. It matches
 * each entry to the probe at the same position, refreshes that probe's ordinal, name and label,
 * and appends a reading to whichever meters the probe already carries. If the descriptor has no
 * probes yet, the second call does nothing.
 */
package com.cydavik.polaris.plugins.pdu.liebert;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.data.pdudescriptor.EnvironmentalProbe;
import com.cydavik.polaris.data.pdudescriptor.EnvironmentalProbeMeters;
import com.cydavik.polaris.data.pdudescriptor.EnvironmentalProbes;
import com.cydavik.polaris.data.pdudescriptor.HumidityMeter;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.ReadingValue;
import com.cydavik.polaris.data.pdudescriptor.TemperatureMeter;

import java.util.List;

class EnvMeterUtil {
	
	/**
	 * Adds EnvironmentalProbe elements to the specified descriptor based on the
	 * given EnvMeterEntry info.
	 * 
	 * @param pduDescriptor
	 * @param envMeterEntries
	 */
	public void addEnvMeters( PduDescriptor pduDescriptor, List<EnvMeterEntry> envMeterEntries) {
		ThreadLogger l = ThreadLogger.getLogger(this.getClass());
		
		// A null argument leaves the descriptor untouched, and so does an empty list, because the
		// size check below then skips setting any probe collection.
		if (envMeterEntries == null || pduDescriptor == null) {
			return;
		}
		
		if( envMeterEntries.size() > 0) {

			if( l.isDebugEnabled()) {
				l.debug("envMeterEntries Number = " + envMeterEntries.size());
			}
			
			EnvironmentalProbes envProbes = new EnvironmentalProbes();

			for (EnvMeterEntry envMeterEntry: envMeterEntries) {
				EnvironmentalProbeMeters envProbeMeter = new EnvironmentalProbeMeters();

				if( envMeterEntry.isTempSensor() ) {
					TemperatureMeter temperatureMeter = new TemperatureMeter();
					// Temperature is shown with one decimal place, while humidity, below, uses
					// none.
					temperatureMeter.setDecimalDigits(1);
					
					envProbeMeter.setTemperatureMeter(temperatureMeter);
					
					if( l.isDebugEnabled() ) {
						l.debug("Added Temp EnvMeterEntry");
					}
				}

				if( envMeterEntry.isHumiditySensor() ) {
					HumidityMeter humidityMeter = new HumidityMeter();
					humidityMeter.setDecimalDigits(0);
					
					envProbeMeter.setHumidityMeter(humidityMeter);
					
					if( l.isDebugEnabled() ) {
						l.debug("Added Humidity EnvMeterEntry");
					}
				}

				// A probe is added for every entry even when neither sensor flag is set; its
				// meters object then holds no meter, and later populate passes add no readings to
				// it.
				EnvironmentalProbe envProbe = new EnvironmentalProbe();
				
				envProbe.setOrdinal(envMeterEntry.getOrdinal());
				envProbe.setName(envMeterEntry.getName());
				envProbe.setLabel(envMeterEntry.getIdentifier());
				envProbe.setMeters(envProbeMeter);
				
				envProbes.addEnvironmentalProbe(envProbe);
			}
			
			pduDescriptor.setEnvironmentalProbes(envProbes);
		}
	}

	/**
	 * Updates the specified descriptor with updated environmental meter 
	 * information
	 *  
	 * @param pduDescriptor The current PDU descriptor
	 * @param meterEntries The updated collection of meter data.
	 */
	public void populateEnvMeterInfo( PduDescriptor pduDescriptor, List<EnvMeterEntry> meterEntries) {

		ThreadLogger l = ThreadLogger.getLogger(this.getClass());
		
		if (l.isDebugEnabled()) {
			l.debug("populateEnvMeterInfo: meterEntries.size=" + meterEntries.size());
		}
		
		EnvironmentalProbes envProbes = pduDescriptor.getEnvironmentalProbes();
		
		// Probes exist only after addEnvMeters has stored them, so calling this method first is a
		// silent no-op.
		if (envProbes == null) {
			if (l.isDebugEnabled()) {
				l.debug("populateEnvMeterInfo: pdu descriptor contains no EnvironmentalProbe elements, returning.");
			}
			return;		
		}	
		
		int idx = 0;
		for (EnvMeterEntry envMeterEntry: meterEntries) {
			// Entries are paired with probes by position alone, so the n-th entry updates the n-th
			// probe; the list must keep the order used when the probes were built.
			EnvironmentalProbe envProbe = envProbes.getEnvironmentalProbe(idx);
			
			envProbe.setOrdinal(envMeterEntry.getOrdinal());
			envProbe.setName(envMeterEntry.getName());
			envProbe.setLabel(envMeterEntry.getIdentifier());
			
			if( l.isDebugEnabled() ) {
				l.debug("Probe Name " +  envProbe.getName() + "Probe Label" +envProbe.getLabel());
			}
			
			EnvironmentalProbeMeters envMeters = envProbe.getMeters();
			
			HumidityMeter humidityMeter = envMeters.getHumidityMeter();
			
			// A reading is added only when the probe was built with a humidity meter and the
			// current entry still reports a humidity sensor, so a sensor that appears after the
			// build gets no meter.
			if( ( humidityMeter != null ) && envMeterEntry.isHumiditySensor() ) {
				if( l.isDebugEnabled() ) {
					l.debug("Populating Humidity Meter");
				}
				
				ReadingValue rValue = new ReadingValue();
				// Divides the raw value by ten, so a reported 455 is stored as 45.5.
				rValue.setValue(envMeterEntry.getHumidity() / 10.0 );  // Liebert reported humidity needs to be normalized
				humidityMeter.addReadingValues(rValue);
				
				humidityMeter.setAvailable(true);
			}
			
		
			
			TemperatureMeter tempMeter = envMeters.getTemperatureMeter();
			
			if( ( tempMeter != null ) && envMeterEntry.isTempSensor() ) {
				if( l.isDebugEnabled() ) {
					l.debug("Populating Temp Meter");
				}
				ReadingValue rValue = new ReadingValue();
				// Temperature is stored as reported, with no scaling.
				rValue.setValue(envMeterEntry.getTemp());
				tempMeter.addReadingValues(rValue);
				
				tempMeter.setAvailable(true);
			}
			
			++idx;
		}

	}
}
