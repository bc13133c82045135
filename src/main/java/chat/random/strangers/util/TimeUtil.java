/*
 * Formats millisecond timestamps as display strings in the device's first system locale, which is
 * read once when the class loads. The conversation and chat formatters show only the clock time
 * for a timestamp on today's date in the default time zone and a date otherwise, and they differ
 * only in that date form. The last-online formatter always shows both time and date.
 */
package chat.random.strangers.util;

import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * This is read from system resources, so it stays at the class-load system locale instead of
     * following later changes to the app configuration.
     */
    private static Locale locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);

    public static String getTimeStringForConversation(long timeInMilis) {
        Date dateTimeObject = new Date(timeInMilis);
        Calendar nowCal = Calendar.getInstance();
        Calendar messageCal = Calendar.getInstance();
        messageCal.setTimeInMillis(timeInMilis);
        String dateTimeFormat;
        // Today is the same year and the same day of year, which gives a 12-hour time such as
        // 03:07 PM. Every other day uses the day-month-year pattern.
        if (nowCal.get(Calendar.YEAR) == (messageCal.get(Calendar.YEAR))) {
            if (nowCal.get(Calendar.DAY_OF_YEAR) == messageCal.get(Calendar.DAY_OF_YEAR)) {
                dateTimeFormat = "hh:mm a";
            } else {
                dateTimeFormat = "d MMM yy";
            }
        } else {
            dateTimeFormat = "d MMM yy";
        }
        return new SimpleDateFormat(dateTimeFormat, locale).format(dateTimeObject);
    }

    public static String getTimeStringForChat(long timeInMilis) {
        Date dateTimeObject = new Date(timeInMilis);
        Calendar nowCal = Calendar.getInstance();
        Calendar messageCal = Calendar.getInstance();
        messageCal.setTimeInMillis(timeInMilis);
        String dateTimeFormat;
        if (nowCal.get(Calendar.YEAR) == (messageCal.get(Calendar.YEAR))) {
            if (nowCal.get(Calendar.DAY_OF_YEAR) == (messageCal.get(Calendar.DAY_OF_YEAR))) {
                dateTimeFormat = "hh:mm a";
            } else {
                // Older chat messages show a 24-hour clock before the date, unlike the 12-hour
                // clock used for today.
                dateTimeFormat = "HH:mm dd/MM/yy";
            }
        } else {
            dateTimeFormat = "HH:mm dd/MM/yy";
        }
        return new SimpleDateFormat(dateTimeFormat, locale).format(dateTimeObject);
    }

    public static String getTimeStringForLastOnline(long timeInMilis) {
        Date dateTimeObject = new Date(timeInMilis);
        String dateTimeFormat;
        dateTimeFormat = "hh:mm a d MMM yy";
        return new SimpleDateFormat(dateTimeFormat, locale).format(dateTimeObject);
    }

}
