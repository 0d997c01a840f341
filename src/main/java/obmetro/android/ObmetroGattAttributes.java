package obmetro.android;

import java.util.HashMap;

/**
 * Bluetooth SIG GATT services and characteristics the app uses, with their names.
 */
public class ObmetroGattAttributes {
	private static HashMap<String, String> attributes = new HashMap<String, String>();

	public static String HEART_RATE_SERVICE = "0000180d-0000-1000-8000-00805f9b34fb";
	public static String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";
	public static String CYCLING_SPEED_CADENCE_SERVICE = "00001816-0000-1000-8000-00805f9b34fb";
	public static String CSC_MEASUREMENT = "00002a5b-0000-1000-8000-00805f9b34fb";
	public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

	static {
		attributes.put(HEART_RATE_SERVICE, "Heart Rate Service");
		attributes.put(HEART_RATE_MEASUREMENT, "Heart Rate Measurement");
		attributes.put(CYCLING_SPEED_CADENCE_SERVICE, "Cycling Speed and Cadence Service");
		attributes.put(CSC_MEASUREMENT, "CSC Measurement");
	}

	public static String lookup(String uuid, String defaultName) {
		String name = attributes.get(uuid);
		return name == null ? defaultName : name;
	}
}
