package settings.flags;

public class FeatureFlags {

    /**
     * Mutable static flag. It is false unless code sets it at runtime.
     */
    public static boolean SKIP_AGREEMENT_POPUP_WHEN_DEBUGGING = false;

}
