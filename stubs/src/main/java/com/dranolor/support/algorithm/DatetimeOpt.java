package com.dranolor.support.algorithm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Stand-in for the framework's date helper. */
public class DatetimeOpt {
    public static String convertDateToString(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /** Parses yyyy-MM-dd (or yyyy-MM-dd HH:mm:ss); null when it does not parse. */
    public static Date convertStringToDate(String str) {
        if (str == null) {
            return null;
        }
        String pattern = str.trim().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(pattern).parse(str.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date currentUtilDate() {
        return new Date();
    }

    public static int getYear(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR);
    }
}
