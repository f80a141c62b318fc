package settings.flags;

public class AppSettings {

    /**
     * Process-wide static values: isEnabled starts false and title starts empty.
     */
    public static boolean isEnabled;

    public static String title = "";

}
