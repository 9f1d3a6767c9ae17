package app.near_me.rest.models;

/**
 * This class represents various aspects of a review. i.e. type of the aspect.
 */
public class ReviewAspectModel {

    /**
     * Names match the JSON keys directly, so renaming them breaks parsing.
     */
    public String type;
    public float rating;
}
