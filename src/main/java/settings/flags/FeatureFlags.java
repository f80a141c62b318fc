package settings.flags;

public class FeatureFlags {

    /**
     * Release mode: the fixed game host and the platform's production servers.
     */
    public static boolean enabled;

    /**
     * Mutable static flag. It is false unless code sets it at runtime.
     */
    public static boolean SKIP_AGREEMENT_POPUP_WHEN_DEBUGGING = false;

}
