package ag.sportradar.sdk;

/**
 * The type Build config.
 */
public final class BuildConfig {

    /**
     * The constant NAME.
     */
    public static final String NAME = "SRSDK";
    /**
     * The constant VERSION.
     */
    public static final String VERSION = "2.0.b31-REL";
    /**
     * The constant PVR_MODE.
     */
    public static final Boolean PVR_MODE = false;
    /**
     * The constant SAPI_STAGING.
     */
    public static final Boolean SAPI_STAGING = false;
    /**
     * The constant DEBUG_FEED.
     */
    public static final Boolean DEBUG_FEED = false;
    /**
     * The constant ITF_TARGET.
     */
    public static final Boolean ITF_TARGET = false;

    private BuildConfig() {
    }
}
