/*
 * Converts between Date and text in the "yyyy-MM-dd HH:mm:ss" pattern, using one static
 * SimpleDateFormat. In stringToDate, both null input and text that fails to parse come back as
 * null, and parse failures are logged.
 */
package link.qingzhou.after_school.config;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeConverter{
    /**
     * One formatter is shared by every instance and call, so all conversions use the same 24-hour
     * pattern.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * String 转 Date
     */
    public Date stringToDate(String date) {
        if (date == null) {
            return null;
        }
        else {
            try {
                return simpleDateFormat.parse(date);
            } catch (ParseException e) {
                // The parse error is logged without the offending text, and the caller only sees
                // null.
                Log.e("DateTimeConverter" , "DateTimeConverterError");
                return null;
            }
        }
    }

    /**
     * Date 转 String
     */
    public String dateToString(Date date) {
        // Formats with the same pattern used for parsing, so its output can be read back by
        // stringToDate.
        return simpleDateFormat.format(date);
    }
}
