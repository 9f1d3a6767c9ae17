/*
 * Holds one search keyword with its display name, a selection flag and flags for its kind. The
 * three-argument constructor marks it as an embedded type rather than a category.
 */
package app.near_me.models;

public class EmbeddedKeywordModel {
    public String name;
    public int id;
    public String keyword;
    public String containingKeywords;
    public boolean isSelected;
    public boolean isCategory;
    public boolean isEmbedded;
    public boolean isType;

    public EmbeddedKeywordModel(){}
    public EmbeddedKeywordModel(String name,String keyword,boolean isSelected){
        this.name = name;
        this.keyword = keyword;
        // Turns underscores into spaces, so "gas_station" becomes "gas station". The keyword must
        // not be null.
        this.containingKeywords = keyword.replace("_"," ");
        this.isSelected = isSelected;
        this.isCategory = false;
        this.isEmbedded = true;
        this.isType = true;

    }
}
