/*
 * gregorianToJalali counts days from a fixed starting point and removes whole cycles to find the
 * Persian year. It then splits the remaining day of the year into a month and date, and
 * YearMonthDate carries the three numbers in both directions.
 */
package com.dormerio.calendar;

/**
 * Converts Gregorian dates to the Persian (Jalali) calendar. Months are zero-based in and out.
 */
public class JalaliCalendar {

    private static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    public static YearMonthDate gregorianToJalali(YearMonthDate gregorian) {
        int year = gregorian.getYear();
        int month = gregorian.getMonth();
        // From March on, the current year counts in the leap-day terms below, so its February 29,
        // if it has one, is included.
        int leapYear = month > 1 ? year + 1 : year;
        int days = 355666 + 365 * year + (leapYear + 3) / 4 - (leapYear + 99) / 100
                + (leapYear + 399) / 400 + gregorian.getDate() + DAYS_BEFORE_MONTH[month];
        int jalaliYear = -1595 + 33 * (days / 12053);
        days %= 12053;
        jalaliYear += 4 * (days / 1461);
        days %= 1461;
        // Only the first year of each 1461-day block has 366 days, indices 0 to 365, so index 365
        // stays in it; for example, 2025/2/20 gives 1403/11/30.
        if (days > 365) {
            jalaliYear += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        // The first six months have 31 days (186 = 6 × 31) and the rest 30; day index 364 gives
        // month 6 + 178/30 = 11 and date 1 + 28 = 29.
        if (days < 186) {
            return new YearMonthDate(jalaliYear, days / 31, 1 + days % 31);
        }
        return new YearMonthDate(jalaliYear, 6 + (days - 186) / 30, 1 + (days - 186) % 30);
    }

    public static class YearMonthDate {

        private final int year;
        private final int month;
        private final int date;

        public YearMonthDate(int year, int month, int date) {
            this.year = year;
            this.month = month;
            this.date = date;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDate() {
            return date;
        }
    }
}
