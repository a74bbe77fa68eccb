/*
 * Reads the Liebert aux sensor table over SNMP for one proxy index and turns each returned row
 * into an EnvMeterEntry. The column OIDs are built by appending the proxy index to the base column
 * OIDs and are fetched together by SnmpUtils.collectTabularDataAllRows. Each binding in a row is
 * assigned to a field by checking which base OID it starts with. Temperatures are converted from
 * tenths of a degree Fahrenheit to Celsius, rounded to one decimal.
 */
package com.cydavik.polaris.plugins.pdu.liebert;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.snmp4j.Snmp;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

class EnvMeterTableCollector {
	//Device OIDS
	private static final OID SensorTypeOID = new OID(new int[]{1,3,6,1,4,1,476,1,42,3,8,60,15,1,10});
	private static final OID SensorIdOID = new OID(new int[]{1,3,6,1,4,1,476,1,42,3,8,60,15,1,15});
	private static final OID SensorNameOID = new OID(new int[]{1,3,6,1,4,1,476,1,42,3,8,60,15,1,20});
	private static final OID TempSensorValueOID = new OID(new int[]{1,3,6,1,4,1,476,1,42,3,8,60,15,1,40});
	private static final OID HumiditySensorValueOID = new OID(new int[]{1,3,6,1,4,1,476,1,42,3,8,60,15,1,95});

	private Snmp m_snmpSession = null;
	private SnmpUtils m_snmpUtils = null;

	public EnvMeterTableCollector() {
		m_snmpSession = Activator.getInstance().getSnmpSessionManager().getSnmpSession();
		m_snmpUtils = new SnmpUtils(m_snmpSession);
	}

	/**
	 * Retrieves the list of environmental sensor entries from the device.
	 */
	public List<EnvMeterEntry> collect(String ipAddress, Credentials credentials, int proxyIndex) {
		ThreadLogger log = ThreadLogger.getLogger(getClass());
		List<EnvMeterEntry> envMeters = new ArrayList<EnvMeterEntry>();

		// Each base OID is copied before the append, so the static OIDs stay unchanged between
		// calls. For example, with proxy index 3 the type column becomes ...60.15.1.10.3.
		OID PDUsensorTypeOID = new OID(SensorTypeOID);
		PDUsensorTypeOID.append(proxyIndex);
		OID PDUsensorIdOID = new OID(SensorIdOID);
		PDUsensorIdOID.append(proxyIndex);
		OID PDUSensorNameOID = new OID(SensorNameOID);
		PDUSensorNameOID.append(proxyIndex);
		OID PDUTempValueOID = new OID(TempSensorValueOID);
		PDUTempValueOID.append(proxyIndex);
		OID PDUHumidityValueOID = new OID(HumiditySensorValueOID);
		PDUHumidityValueOID.append(proxyIndex);

		OID[] columnOidsSensors = new OID[] {
				PDUsensorTypeOID,PDUsensorIdOID, 
				PDUSensorNameOID,	PDUTempValueOID,
				PDUHumidityValueOID 
		};

		// request all rows of the sensor table
		List<VariableBinding[]> vbRows = m_snmpUtils.collectTabularDataAllRows(ipAddress, credentials, columnOidsSensors);


		// One timestamp, taken after the table request returns, is shared by every entry from this
		// call.
		Date collectionTime = new Date(System.currentTimeMillis());

		log.info("collect: TempMeter Rows retrieved: " + vbRows.size()); //$NON-NLS-1$

		if (vbRows.size() > 0) {
			// create the objects		
			if (log.isDebugEnabled()) log.debug("collect: creating EnvMeter objects:  Number of Rows: "+vbRows.size()); //$NON-NLS-1$

			Iterator<VariableBinding[]> iter = vbRows.iterator();
			// The ordinal is the 1-based position in the returned row order, not an index parsed
			// from the OIDs.
			int meterIndex = 1;

			while (iter.hasNext()) {
				VariableBinding[] varBinds = iter.next();

				EnvMeterEntry envMeter = new EnvMeterEntry();
				envMeter.setReadingTime(collectionTime);
				envMeter.setOrdinal(meterIndex);
				// The entry is added before its bindings are checked. A row whose bindings are all
				// skipped still yields an entry, with null identifier and name and -1 temperature
				// and humidity.
				envMeters.add(envMeter);

				for (VariableBinding varbind: varBinds) {
					if (varbind == null) {
						log.info("collect: skipping NULL varbind..."); //$NON-NLS-1$
						continue;
					}

					if (varbind.isException()) {
						log.info("collect: skipping varbind in EXCEPTION state..."); //$NON-NLS-1$
						continue;
					}

					if (varbind.getOid() == null) {
						log.error("collect: variable binding missing oid!!!"); //$NON-NLS-1$
						continue;
					}

					if (varbind.getVariable() == null) {
						log.error("collect: variable binding for oid " + varbind.getOid() + " missing variable!!!"); //$NON-NLS-1$ //$NON-NLS-2$
						continue;
					}

					if (log.isDebugEnabled()) { 
						log.debug("varbind: " + varbind.toString());
					}
					// Bindings are matched against the unindexed base OIDs, so any proxy or row
					// suffix on the returned OID still matches its column.
					if (varbind.getOid().startsWith(SensorIdOID)){
						envMeter.setIdentifier(varbind.getVariable().toString());
						if (log.isDebugEnabled()) {
							log.debug("collect: identifier=" + envMeter.getIdentifier()); //$NON-NLS-1$
						}
					} else if (varbind.getOid().startsWith(SensorNameOID)){
						envMeter.setName(varbind.getVariable().toString());
						if (log.isDebugEnabled()){
							log.debug("collect: name=" + envMeter.getName()); //$NON-NLS-1$
						}
					} else if (varbind.getOid().startsWith(TempSensorValueOID)){

						// Dividing by 10.0 keeps the tenths, e.g. 725 gives 72.5, which converts
						// to 22.5.
						double temp = varbind.getVariable().toInt()/10.0;
						// the device reports tenths of a degree Fahrenheit
						if (log.isDebugEnabled())
							log.debug("Received TempValue Fahrenheit  ="+temp); 
						// 5.0/9 is computed in floating point; the integer form 5/9 would be 0 and
						// turn every temperature into 0.
						temp = (temp-32)*(5.0/9);
						// Rounding off of temp value to 1 decimal place
						temp = Math.round(temp*10.0)/10.0;
						// The rounding keeps one decimal; for example, 72.3 F converts to
						// 22.388..., which is stored as 22.4.
						envMeter.setTemp(temp);
						if (log.isDebugEnabled())
							log.debug("collect: TempValue Celsius ="+envMeter.getTemp());
					} else if(varbind.getOid().startsWith(HumiditySensorValueOID)){

						// Humidity is stored as the raw integer from the device, with no scaling,
						// unlike temperature.
						envMeter.setHumidity(varbind.getVariable().toInt());
						if (log.isDebugEnabled())
							log.debug("collect: Humidity Value ="+envMeter.getHumidity());
					} else {
						if (log.isDebugEnabled()) {
							log.debug("unknown object identifier " + varbind.toString());
						}
					}
				}
				// Advanced once per row, even when every binding in the row was skipped.
				meterIndex++;
			}
		}


		// The list is empty when the table returns no rows.
		return envMeters;
	}

}
