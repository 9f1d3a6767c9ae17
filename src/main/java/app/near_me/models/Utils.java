/*
 * Static helpers for reverse geocoding, connectivity checks that can also publish to the EventBus,
 * distance calculation and formatting, price symbols, place photo URLs and calendar values.
 * Distances come out of distanceDiff in kilometres and are passed to formatDistance, which can
 * convert them to miles before formatting.
 */
package app.near_me.models;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.near_me.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class Utils {


    /**
     * Formats to at most one decimal place and drops a trailing zero, so 2.46 becomes "2.5" and
     * 3.0 becomes "3".
     */
    private static final DecimalFormat df = new DecimalFormat("#.#");

    /**
     * Returns the first address line of the geocoder's single closest match. It returns null when
     * the location is null, when the network is down (checked without posting an event), when
     * there is no match or when the lookup throws IOException.
     */
    public static String getStreetName(Context con, Location loc) {
        String streetName = null;
        if ((loc != null) && Utils.isNetworkAvailable(con,false)) {
            Geocoder gcd = new Geocoder(con, Locale.getDefault());
            List<Address> result;
            try {
                result = gcd.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                if ((result != null) && (result.size() > 0))
                    streetName = result.get(0).getAddressLine(0);
            } catch (IOException ignored) {
            }
        }
        return streetName;
    }

    /**
     * Checks if network connectivity is available
     *
     * @param context - current activity context
     * @return boolean value true or false
     */
    public static boolean isNetworkAvailable(Context context, boolean notify) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Requires a fully connected network, not one that is still connecting.
        boolean isConnected = networkInfo != null && networkInfo.isConnected();

        if (notify) {
            // Posts sticky network details for all subscribers
            NetworkDetails networkDetails = new NetworkDetails(isConnected);
            EventBus.getDefault().postSticky(networkDetails);
        }

        return isConnected;
    }

    /**
     * Returns the great-circle distance between 2 sets of coordinates in kilometers,
     * increased by 30%.
     */
    public static float distanceDiff(double StartLat, double StartLng, double EndLat, double EndLng) {

        // Uses the haversine formula. Latitude and longitude differences are converted to radians
        // before the half-angle sines are taken.
        double dLat = Math.toRadians((EndLat - StartLat));
        double dLon = Math.toRadians((EndLng - StartLng));

        double calcAux = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(StartLat)) * Math.cos(Math.toRadians(EndLat)) *
                        Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(calcAux), Math.sqrt(1 - calcAux));
        // With a radius in kilometres, radius times the central angle c gives kilometres.
        long earthRadius = 6371L;
        float distInkm = (float) (earthRadius * c);
        // Dividing by 1000 and multiplying by 300 adds 30%, so a 10 km great-circle distance
        // returns 13 km.
        return (distInkm / 1000) * 300 + distInkm;
    }

    public static String formatDistance(boolean isMiles, float distance) {
        String dist_string = " km";
        if (isMiles) {
            dist_string = " ml";
            distance = kmToMi(distance);
        }

        // Zero or negative distances show as "- km" or "- ml". For example, formatDistance(true,
        // 10) converts to 6.21371 and returns "6.2 ml".
        return (distance <= 0) ? "-" + dist_string : df.format(distance) + dist_string;
    }

    public static String formatDistanceMeters(boolean isMiles, float distance) {
        // Converts metres to kilometres first, so 1500 m becomes "1.5 km".
        return formatDistance(isMiles, distance / 1000);
    }

    public static float kmToMi(float km) {
        return 0.621371f * km;
    }

    public static float miToKm(float ml) {
        return 1.60934f * ml;
    }

    public static String calcPriceLevel(int priceLevel) {
        String priceString = "";
        // Adds one dollar sign per level, so 3 gives "$$$", and zero or the unset value -1 gives
        // an empty string.
        for (int i = 0; i < priceLevel; i++){
            priceString += "$";
        }
        return priceString;
    }
    /**
     * The base URL comes from MAPS_API_ROOT, the path and key from string resources. reference and width are appended as given.
     */
    public static String getImageUrlWidth(Context con, String reference, int width) {
        String fetchUrl = ConstantsModel.MAPS_API_ROOT + con.getString(R.string.PlaceImageURL);
        fetchUrl += "?maxwidth="+width;
        fetchUrl += "&photoreference="+reference;
        fetchUrl += "&sensor=true&key="+con.getString(R.string.PlacesKey);
        return fetchUrl;

}
    public static int getDayOfWeek(){
        final Calendar calendar = Calendar.getInstance();
        // Gives Calendar.SUNDAY (1) through Calendar.SATURDAY (7) for the current day in the
        // default time zone.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Formats a time in milliseconds as a date without time
     */
    public static String formatDateNoTime(long milliseconds) {
        // This local formatter hides the static df. The month abbreviation follows the default
        // locale, and the day is zero-padded to two digits.
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        return df.format(calendar.getTime());
    }
}
