/*
 * Represents one place search result that can be passed between Android components as a
 * Parcelable. Its identity and position (name, address, icon, place ID, coordinates) are private
 * and set only by the public constructor. Display extras such as distance, rating, photo
 * reference, price level, open state, layout size and types are public and filled in afterwards.
 * The Parcel constructor and writeToParcel must handle the same fields in the same order for a
 * round trip to rebuild an equal object.
 */
package app.near_me.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PlaceSearchModel implements Parcelable {
    /**
     * Android uses this factory to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<PlaceSearchModel> CREATOR = new Creator<PlaceSearchModel>() {
        @Override
        public PlaceSearchModel createFromParcel(Parcel in) {
            return new PlaceSearchModel(in);
        }

        @Override
        public PlaceSearchModel[] newArray(int size) {
            return new PlaceSearchModel[size];
        }
    };
    /**
     * Contains the place information
     */
    private String mName;
    private String mAddress;
    private String mIcon;
    private String mPlaceId;
    private double mLat;
    private double mLng;
    public String distance;
    public float rating;
    public String image;
    public int priceLevel;
    public boolean isOpen;
    public boolean largeView;
    public ArrayList<String> types;


    public PlaceSearchModel(String name, String address, String icon, String placeId,
                            double lat, double lng) {
        this.mName = name;
        this.mAddress = address;
        this.mIcon = icon;
        this.mPlaceId = placeId;
        this.mLat = lat;
        this.mLng = lng;
        // -1 marks a price level that was never set. Utils.calcPriceLevel turns it into an empty
        // string.
        this.priceLevel = -1;
        this.isOpen = false;
        this.largeView = false;
        // Starts as an empty list, so callers can add types without a null check.
        this.types = new ArrayList<String>();

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only would shift every later value.
     */
    protected PlaceSearchModel(Parcel in) {
        mName = in.readString();
        mAddress = in.readString();
        mIcon = in.readString();
        mPlaceId = in.readString();
        mLat = in.readDouble();
        mLng = in.readDouble();
        distance = in.readString();
        rating = in.readFloat();
        image = in.readString();
        priceLevel = in.readInt();
        // Booleans are stored as single bytes, and any nonzero byte reads back as true.
        isOpen = in.readByte() != 0;
        largeView = in.readByte() != 0;
        types = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mAddress);
        dest.writeString(mIcon);
        dest.writeString(mPlaceId);
        dest.writeDouble(mLat);
        dest.writeDouble(mLng);
        dest.writeString(distance);
        dest.writeFloat(rating);
        dest.writeString(image);
        dest.writeInt(priceLevel);
        dest.writeByte((byte) (isOpen ? 1 : 0));
        dest.writeByte((byte) (largeView ? 1 : 0));
        dest.writeStringList(types);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no fields hold file descriptors.
        return 0;
    }

    public String getName() {
        return this.mName;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public String getIcon() {
        return this.mIcon;
    }

    public String getPlaceId() {
        return this.mPlaceId;
    }

    public double getLat(){
        return this.mLat;
    }
    public double getLng(){
        return this.mLng;
    }
 }
