/*
 * Holds the server base paths, the one selected for use, the forgotten-password route and the app
 * title, all as mutable static fields.
 */
package obmetro.tctt.fgc;

public class Config {
	public static String SERVER_PATH_DEBUG = "http://203.0.113.81/tctt";
	public static String SERVER_PATH_RELEASE = "http://app.backend.example";
	public static String SERVER_PATH_PRERELEASE = "http://app.backend.example/dev";
	
	public static String SERVER_PATH = SERVER_PATH_RELEASE;
	public static String FORGET_PASSWORD_PATH = "/site/forgetPassword";
	public static String APP_NAME = "Fat & Glucose Calculator";
}
