/*
 * Holds the shared constants for the self-ad code: JSON field names, server request endpoints and
 * parameters, the request timeout, and the image URL base and local image folders.
 */
package com.lorbevel.selfad;

public class Constants {

	/**
	 * Json Specific Constants
	 */
	public static final String VERSION_JSON = "version";
	public static final String APPS_JSON = "apps";
	public static final String APPS_JSON_ID = "id";
	public static final String APPS_JSON_PICTURES = "pictures";

	/**
	 * For server communication
	 */
	public static final String CURRENT_SCREENS = "screen";
	public static final String SERVER = "http://mobile.example/apps/main.php";
	/**
	 * Both endpoints are the server base with a page selector query appended.
	 */
	public static final String BANNER_ENDPOINT = SERVER + "?p=banner";
	public static final String DETAILS_ENDPOINT = SERVER + "?p=app";
	public static final String ID_PARAMETER = "id";
	public static final String CURRENT_APP_BANNER_ID = "-3";
	public static final String PLATFORM_PARAMETER = "platform";
	public static final String CURRENT_PLATFORM = "0";
	/**
	 * The request parameter reuses the JSON version key, so both carry the same name.
	 */
	public static final String VERSION_PARAMETER = VERSION_JSON;
	public static final int SERVER_TIMEOUT = 10000; // 10 sec

	/**
	 * Pictures Handling
	 */
	public static final String RELATIV_URL = "http://mobile.example/apps/images/";
	public static final String IMAGES_DIRECTORY = "/bannerImages/";
	public static final String IMAGES_DIRECTORY_SCREENSHOTS = "/bannerImages/screenshots/";
	
}
