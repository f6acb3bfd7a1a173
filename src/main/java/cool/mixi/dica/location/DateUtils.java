/*
 * Converts between epoch-millisecond Long values and Date, mapping null to null in both
 * directions; the methods are static, so INSTANCE is not needed to call them.
 */
package cool.mixi.dica.location;

import java.util.Date;

public final class DateUtils {

    public static final DateUtils INSTANCE;

    public static final Date longToDate(Long timestamp) {
        return timestamp != null ? new Date(timestamp) : null;
    }

    public static final Long dateToLong(Date date) {
        return date != null ? date.getTime() : null;
    }

    private DateUtils() {
        super();
    }

    static {
        DateUtils instance = new DateUtils();
        INSTANCE = instance;
    }
}
