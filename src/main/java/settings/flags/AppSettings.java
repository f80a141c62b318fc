package settings.flags;

public class AppSettings {

    /**
     * Process-wide static values: enabled starts false and label starts empty.
     */
    public static boolean enabled;

    public static String label = "";

}
