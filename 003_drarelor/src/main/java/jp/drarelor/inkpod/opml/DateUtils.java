/*
 * Parses and formats dates with a single RFC 822 pattern, so any date text it writes can be read
 * back by the parse method.
 */
package jp.drarelor.inkpod.opml;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    
    public static final String RFC822 = "EEE, dd MMM yyyy HH:mm:ss Z";
    
    public static Date parseRFC822Date(String value) throws ParseException {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe;
        // Locale.US keeps day and month names in English.
        SimpleDateFormat format = new SimpleDateFormat(RFC822, Locale.US);
        return format.parse(value);
    }
    
    public static String formatRFC822Date(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(RFC822, Locale.US);
        return format.format(date);
    }
}
