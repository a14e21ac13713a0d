package cn.tormebex.krhelper.constant;

import okhttp3.MediaType;

/**
 * The request body type and the state the screens share while the app runs.
 */
public class ConfigManager {
    public static final MediaType contentType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Set when a help-request notification was opened: MainActivity then shows the help dialog.
     */
    public static boolean HAS_NOTIFICATION = false;

    /**
     * The account of the relative who asks for help.
     */
    public static String helper_account = "";

    /**
     * The status the server gave to the last start-help request.
     */
    public static String help_status = "";

    public static boolean isCanCall = true;
}
