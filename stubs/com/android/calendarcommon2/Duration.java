// Stand-in for the platform calendar library's Duration (com.android.calendarcommon2), which no
// registry serves. It parses the calendar provider's DURATION column for real: the RFC 5545 form
// [+|-]P[nW][nD][T[nH][nM][nS]], such as "P1D", "PT1H30M", "P3600S" or "-P2W".
package com.android.calendarcommon2;

public class Duration {
    private int sign = 1;
    private long weeks;
    private long days;
    private long hours;
    private long minutes;
    private long seconds;

    /**
     * The platform class returns quietly on an empty string and reads a unit with no digits before
     * it as zero; this stub throws DateException in those cases, and on digits left without a
     * unit.
     */
    public void parse(String text) throws DateException {
        sign = 1;
        weeks = days = hours = minutes = seconds = 0;
        if (text == null || text.isEmpty()) {
            throw new DateException("Duration is empty");
        }
        int i = 0;
        char c = text.charAt(0);
        if (c == '-' || c == '+') {
            sign = c == '-' ? -1 : 1;
            i++;
        }
        if (i >= text.length() || text.charAt(i) != 'P') {
            throw new DateException("Duration must start with P: " + text);
        }
        i++;
        long n = 0;
        boolean digits = false;
        for (; i < text.length(); i++) {
            c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                n = n * 10 + (c - '0');
                digits = true;
                continue;
            }
            if (c == 'T') {
                continue;
            }
            if (!digits) {
                throw new DateException("Missing number before '" + c + "' in duration: " + text);
            }
            switch (c) {
                case 'W': weeks = n; break;
                case 'D': days = n; break;
                case 'H': hours = n; break;
                case 'M': minutes = n; break;
                case 'S': seconds = n; break;
                default: throw new DateException("Bad character '" + c + "' in duration: " + text);
            }
            n = 0;
            digits = false;
        }
        if (digits) {
            throw new DateException("Number without unit in duration: " + text);
        }
    }

    public long getMillis() {
        long total = (((weeks * 7 + days) * 24 + hours) * 60 + minutes) * 60 + seconds;
        return sign * total * 1000L;
    }
}
