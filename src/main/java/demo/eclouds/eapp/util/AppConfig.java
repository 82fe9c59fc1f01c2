package demo.eclouds.eapp.util;

/**
 * Interface fields are implicitly public static final, so these act as constants.
 */
public interface AppConfig {
    public static String LOGIN_URL = "https://www.erp-portal.example/clienterp/mobile/login.php";
    public static String PUSH_URL = "https://www.erp-portal.example/clienterp/mobile/register.php";
    public static String REPORT_URL = "https://www.erp-portal.example/clienterp/mobile/report.php";
}
