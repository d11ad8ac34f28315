package it.qualebex.qualebex;

/**
 * The build's constants (the Android build would generate this class).
 */
public final class BuildConfig
{
    public static final String APPLICATION_ID = "it.qualebex.romatoday";
    /** The product flavor: the edition of the app, sent as the restore's macsId. */
    public static final String FLAVOR = "romatoday";
    public static final String VERSION_NAME = "7.1.1";

    private BuildConfig()
    {
    }
}
