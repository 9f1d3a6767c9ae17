package app.near_me.rest.models;

import app.near_me.models.CategoryProviderMapping;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represent the result for a placeDetails request.
 * This is present on the response.
 */
public class PlaceDetailsResultModel {

    @SerializedName("address_components")
    public List<AddressComponentModel> addressComponents = new ArrayList<>();

    /**
     * Primitive int, so a missing offset reads as 0, indistinguishable from a real zero offset.
     */
    @SerializedName("utc_offset")
    public int utcOffset;

    public String icon;

    @SerializedName("formatted_address")
    public String formattedAddress;

    @SerializedName("formatted_phone_number")
    public String formattedPhoneNumber;

    public GeometryModel geometry;

    public String id;

    @SerializedName("international_phone_number")
    public String internationalPhoneNumber;

    public String name;

    //Opening hours details of the place.
    @SerializedName("opening_hours")
    public OpeningHoursDetailsModel openingHours;

    public List<PhotoModel> photos = new ArrayList<>();

    @SerializedName("place_id")
    public String placeId;

    /**
     * Stays 0 when the JSON has no rating, which reads the same as an actual zero.
     */
    public float rating = 0;

    public List<ReviewModel> reviews = new ArrayList<>();

    public String reference;

    public String scope;

    public List<String> types = new ArrayList<>();

    /**
     * -1 stays when the JSON has no price_level, so callers can tell it apart from level 0.
     */
    @SerializedName("price_level")
    public int priceLevel = -1;

    public String url;

    public String vicinity;

    //This string contains the website of the place if available.
    public String website;

    //--Modifiable fields--//
    //List containing different icons for different kind of categories for the place.
    public ArrayList<CategoryProvider> provCategory = new ArrayList<>();

    //Builds a list of different icons for different kind of categories for a place.
    public void buildTypeIcons(){
        // Null or empty types leave provCategory unchanged. Calling again adds nothing new,
        // because icons already present are skipped.
        if (types != null && types.size() > 0){
            CategoryProviderMapping categoryProviderMapping = new CategoryProviderMapping();
            int icon;
            int length = types.size();
            for (int i = 0; i < length; i++){
                // A result of -1 means no icon for this type, and the type is skipped.
                icon = categoryProviderMapping.getIcon(types.get(i));
                // Only the first type for each icon is kept; two types sharing one icon give one
                // entry, named after the earlier type.
                if (!provIconExists(icon) && icon != -1){
                    CategoryProvider category = new CategoryProvider();
                    category.icon = icon;
                    category.name = types.get(i);
                    // For example, "gas_station" becomes "gas station".
                    category.name = category.name.replace('_',' ');
                    provCategory.add(category);
                }
            }

        }

    }

    //Returns true if the icon is already present in the provCategory list of a place.
    private boolean provIconExists(int icon){
        for(int i = 0; i< provCategory.size(); i++) {
            if (provCategory.get(i).icon == icon)
                return true;
        }
        return false;
    }


}
