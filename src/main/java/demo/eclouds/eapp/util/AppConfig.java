package demo.eclouds.eapp.util;

/**
 * Interface fields are implicitly public static final. The web server's address is read once from
 * the system property eapp.server.url (a base URL ending in '/'), so a run or test can point the
 * app at a server on this machine; without it the given address stands.
 */
public interface AppConfig {
    public static String SERVER_URL = System.getProperty("eapp.server.url", "https://www.erp-portal.example/clienterp/mobile/");
    public static String LOGIN_URL = SERVER_URL + "login.php";
    public static String PUSH_URL = SERVER_URL + "register.php";
    public static String REPORT_URL = SERVER_URL + "report.php";
}
