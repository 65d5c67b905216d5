package jp.drarelor.common.xml;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date and time text as the XML files hold it (pattern {@link XMLWriter#DATE_TIME_MSEC_FORMAT_STRING}).
 * A new SimpleDateFormat is made for each call, since it is not thread-safe.
 */
public class DateFormatUtil {
    private DateFormatUtil() {
    }

    public static String format(Date date) {
        return new SimpleDateFormat(XMLWriter.DATE_TIME_MSEC_FORMAT_STRING).format(date);
    }

    /**
     * The caller picks the pattern, so a reader can try one pattern after another; text that does
     * not match throws ParseException.
     */
    public static Date parse(String pattern, String text) throws ParseException {
        return new SimpleDateFormat(pattern).parse(text);
    }
}
