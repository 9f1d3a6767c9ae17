package app.near_me.rest.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents an user review for a place.
 * This may contain more reviews for the same place.
 */
public class ReviewModel {

    /**
     * Unannotated fields map by their Java name, so renaming language, rating, text or time breaks
     * parsing.
     */
    public List<ReviewAspectModel> aspects = new ArrayList<>();

    @SerializedName("author_name")
    public String authorName;

    @SerializedName("author_url")
    public String authorUrl;

    public String language;

    public float rating;

    public String text;

    public Long time;

}
