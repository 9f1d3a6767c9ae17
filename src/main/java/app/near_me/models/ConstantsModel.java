package app.near_me.models;

/**
 * Constants class
 */

public final class ConstantsModel {
    /**
     * Private constructor blocks instantiation; the class holds static constants only.
     */
    private ConstantsModel() {
    }

    public static final int DANGER = 2;
    public static final int SUCCESS = 1;
    public static final int WARNING = 3;

    public static final float RATING_THRESHOLD = 4;

    // Base of every Maps web-service URL; the system property maps.api.root points it elsewhere.
    public static final String MAPS_API_ROOT = System.getProperty("maps.api.root", "https://maps.googleapis.com/maps/api/");
}
