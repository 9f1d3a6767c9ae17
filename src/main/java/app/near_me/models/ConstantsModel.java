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
}
