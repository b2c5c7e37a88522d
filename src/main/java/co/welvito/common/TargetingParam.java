package co.welvito.common;

import android.location.Location;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts the host's targeting params (WelviTo.setTargetingParam) into the values the networks take.
 */
public final class TargetingParam {

    /**
     * @return a Location of the "latitude"/"longitude" params, or null when either is missing or not a number
     */
    public static Location getLocation(String latitude, String longitude) {
        if (latitude == null || longitude == null) return null;
        try {
            Location location = new Location("");
            location.setLatitude(Double.parseDouble(latitude));
            location.setLongitude(Double.parseDouble(longitude));
            return location;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * @param birthday "dd.MM.yyyy"
     * @return the date, or null when it is missing or in another form
     */
    public static Date birthdayToDate(String birthday) {
        if (birthday == null) return null;
        try {
            return new SimpleDateFormat("dd.MM.yyyy", Locale.US).parse(birthday);
        } catch (ParseException e) {
            return null;
        }
    }
}
