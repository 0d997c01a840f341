package obmetro.tctt.fgc;

/**
 * Manages intent IDs for all modules in the system 
 */
public class ModuleIdManager {
	/**
	 * Request codes passed to startActivityForResult; each must stay unique so results can be
	 * routed by code.
	 */
	public static final int LOGIN_INTENT_ID = 1001;
	public static final int TCTT_INTENT_ID = 1002;
	public static final int BLUETOOTH_INTENT_ID = 1003;
	public static final int BLUETOOTH_DEVICES_INTENT_ID = 1004;
	public static final int BLUETOOTH_DEVICES_IDENTIFY_INTENT_ID = 1005;
	public static final int SPORT_SETUP_INTENT_ID = 1006;
	public static final int MAP_SERVICE_REQUEST_CODE = 5001;
	
	//Service ID
	public static final int SPORT_SERVICE_ID = 3001;
}
