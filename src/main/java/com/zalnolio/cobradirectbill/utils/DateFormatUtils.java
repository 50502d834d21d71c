/*
 * Date pattern strings in SimpleDateFormat syntax: MM and dd are two-digit month and day, while
 * MMM and MMMM are the short and full month names.
 */
package com.zalnolio.cobradirectbill.utils;

public class DateFormatUtils {

    public static final String MIDDLE_ENDIAN_FORMAT = "MM/dd/yyyy";
    public static final String MIDDLE_ENDIAN_SHORT_FORMAT = "MM/dd/yy";
    public static final String MMM_D_FORMAT = "MMM d";
    public static final String MMM_DD_YYYY_FORMAT = "MMM dd, yyyy";
    public static final String MMMM_DD_YYYY_FORMAT = "MMMM dd, yyyy";
}
