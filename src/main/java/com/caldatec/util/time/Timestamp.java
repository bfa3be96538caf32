/*
 * Combines a Date, a Time and a nanosecond within that second into an immutable point in time. New
 * values come from the of factories and now(), which resolve the extreme values to the shared MIN
 * and MAX instances. Text is parsed into a tag-to-value map, and format puts each field in place
 * of its tag in a layout. Ordering, equality and hashing use all three parts. The relativeBy
 * methods hand day-or-larger moves to Date and clock moves to Time, shifting the date by the whole
 * days the clock crosses.
 */
package com.caldatec.util.time;

import com.caldatec.util.Numbers;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.Objects;

public class Timestamp implements Comparable<Timestamp>, Serializable {

    /**
     * As longs: one minute is 60,000,000,000, one hour 3,600,000,000,000 and one day
     * 86,400,000,000,000 nanoseconds, all beyond int range.
     */
    public static final long NANOSECONDS_PER_SECOND = 1_000_000_000;
    public static final long NANOSECONDS_PER_MINUTE = NANOSECONDS_PER_SECOND * Time.SECONDS_PER_MINUTE;
    public static final long NANOSECONDS_PER_HOUR = NANOSECONDS_PER_SECOND * Time.SECONDS_PER_HOUR;
    public static final long NANOSECONDS_PER_DAY = NANOSECONDS_PER_SECOND * Time.SECONDS_PER_DAY;

    public static final int MIN_NANOSECOND = 0;
    /**
     * 999,999,999, which still fits in an int.
     */
    public static final int MAX_NANOSECOND = (int) (NANOSECONDS_PER_SECOND - 1);

    private static final Timestamp MIN, MAX;

    static {
        System.out.println("TIMESTAMP");
        // The constructor is called directly because of() compares against MIN and MAX, which are
        // still unset at this point.
        MIN = new Timestamp(Date.min(), Time.min(), MIN_NANOSECOND);
        MAX = new Timestamp(Date.max(), Time.max(), MAX_NANOSECOND);
    }

    /**
     * Nine letters, one per digit, matching the zero padding in format.
     */
    public static final String NANOSECOND_TAG = "nnnnnnnnn";

    private static final String[] TAGS = {
        Date.YEAR_TAG, Date.MONTH_TAG, Date.DAY_TAG, Time.HOUR_TAG, Time.MINUTE_TAG, Time.SECOND_TAG,
        NANOSECOND_TAG
    };

    /**
     * Display layouts put the day first; the PARSE layouts below put the year first.
     */
    public static final String LAYOUT = "DD.MM.YYYY " + Time.LAYOUT + "." + NANOSECOND_TAG;
    public static final String DOT_LAYOUT = "DD.MM.YYYY " + Time.DOT_LAYOUT + "." + NANOSECOND_TAG;
    public static final String PARSE_LAYOUT = "YYYY-MM-DD hh:mm:ss.nnnnnnnnn";
    public static final String PARSE_DOT_LAYOUT = "YYYY-MM-DD-hh.mm.ss.nnnnnnnnn";

    /**
     * All four go to the parser together for the single-argument of(String).
     */
    private static final String[] LAYOUTS = {
        PARSE_LAYOUT,
        PARSE_DOT_LAYOUT,
        LAYOUT,
        DOT_LAYOUT
    };

    /**
     * Date and time are stored as given; the constructor checks only the nanosecond.
     */
    private final Date date;
    private final Time time;
    private final int nanosecond;
    private int nanoseconds = -1;
    /**
     * Weak, transient text cache, used the same way as in Time.
     */
    private transient WeakReference<String> stringCache;

    private Timestamp(Date date, Time time, int nanosecond) {
        this.date = date;
        this.time = time;
        // The nanosecond must lie in 0 to 999,999,999.
        this.nanosecond = Numbers.Integers.requireInBounds(nanosecond, MIN_NANOSECOND, MAX_NANOSECOND);
    }

    public static Timestamp of(Date date, Time time, int nanosecond) {
        // test minimum
        if (min().is(date, time, nanosecond)) {
            return min();
        }
        // test maximum
        if (max().is(date, time, nanosecond)) {
            return max();
        }
        // Every value other than the two extremes gets a new object.
        return new Timestamp(date, time, nanosecond);
    }

    public static Timestamp of(int year, int month, int day, int hour, int minute, int second, int nanos) {
        // test minimum
        if (min().is(year, month, day, hour, minute, second, nanos)) {
            return min();
        }
        // test maximum
        if (max().is(year, month, day, hour, minute, second, nanos)) {
            return max();
        }
        // Date.of and Time.of apply their own range checks, and Time.of may return a cached
        // instance.
        return new Timestamp(Date.of(year, month, day), Time.of(hour, minute, second), nanos);
    }

    public static Timestamp of(String text) {
        return of(new Parser(text, LAYOUTS, TAGS).parse());
    }

    public static Timestamp of(String text, String layout) {
        return of(new Parser(text, layout, TAGS).parse());
    }

    private static Timestamp of(Map<String, Integer> data) {
        Integer year, month, day, hour, minute, second, nanos;
        year = Objects.requireNonNull(data.get(Date.YEAR_TAG), "Year");
        month = Objects.requireNonNull(data.get(Date.MONTH_TAG), "Month");
        day = Objects.requireNonNull(data.get(Date.DAY_TAG), "Day");
        hour = Objects.requireNonNull(data.get(Time.HOUR_TAG), "Hour");
        minute = Objects.requireNonNull(data.get(Time.MINUTE_TAG), "Minute");
        second = Objects.requireNonNull(data.get(Time.SECOND_TAG), "Second");
        // Unlike Time's map overload, minute and second are required here; only the nanosecond
        // defaults to zero, so text without a fraction gives nanosecond 0.
        nanos = data.get(NANOSECOND_TAG);
        nanos = nanos != null ? nanos : 0;
        return Timestamp.of(year, month, day, hour, minute, second, nanos);
    }

    public static Timestamp min() {
        return MIN;
    }

    public static Timestamp max() {
        return MAX;
    }

    public static Timestamp now() {
        // Date, time and nanosecond come from one reading of the wall clock.
        LocalDateTime now = LocalDateTime.now();
        return Timestamp.of(Date.of(now.getYear(), now.getMonthValue(), now.getDayOfMonth()),
                Time.of(now.getHour(), now.getMinute(), now.getSecond()), now.getNano());
    }

    public boolean is(Date date, Time time, int nanos) {
        // Compares the int first, then the date and time parts through their own equals.
        return getNanosecond() == nanos && getDate().equals(date) && getTime().equals(time);
    }

    public boolean is(int year, int month, int day, int hour, int minute, int second, int nanos) {
        return getNanosecond() == nanos && getDate().is(year, month, day)
                && getTime().is(hour, minute, second);
    }

    public int getNanosecond() {
        return nanosecond;
    }

    public Time getTime() {
        return time;
    }

    public Date getDate() {
        return date;
    }

    public int getDay() {
        return getDate().getDay();
    }

    public int getMonth() {
        return getDate().getMonth();
    }

    public int getYear() {
        return getDate().getYear();
    }

    public int getMinute() {
        return getTime().getMinute();
    }

    public int getSecond() {
        return getTime().getSecond();
    }

    public int getHour() {
        return getTime().getHour();
    }

    public long inNanoseconds() {
        // The day count is lowered by one before scaling; NANOSECONDS_PER_DAY and
        // NANOSECONDS_PER_SECOND are long, so each product is formed in long arithmetic.
        int days = getDate().inDays() - 1;
        int seconds = getTime().inSeconds();
        return days * NANOSECONDS_PER_DAY
                + seconds * NANOSECONDS_PER_SECOND
                + getNanosecond();
    }

    /**
     * Integer division truncates, so sub-unit parts are dropped. Unlike inNanoseconds, these hold
     * for every year up to Date.MAX_YEAR.
     */
    public long inMilliseconds() {
        // 1,999 microseconds gives 1 millisecond.
        return inMicroseconds() / 1000;
    }

    public long inMicroseconds() {
        // The scales are divided by 1000 first, so a day counts 86,400,000,000 microseconds and
        // the nanosecond loses its last three digits: 1,500 ns adds 1.
        return (getDate().inDays() - 1) * (NANOSECONDS_PER_DAY / 1000)
                + getTime().inSeconds() * (NANOSECONDS_PER_SECOND / 1000)
                + getNanosecond() / 1000;
    }

    @Override
    public int compareTo(Timestamp other) {
        // Ordered by date, then time, then nanosecond, so no figure can overflow.
        int result = getDate().compareTo(other.getDate());
        result = result != 0 ? result : getTime().compareTo(other.getTime());
        return result != 0 ? result : Integer.compare(getNanosecond(), other.getNanosecond());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Timestamp)) {
            return false;
        }
        Timestamp other = (Timestamp) obj;
        // Checks the other timestamp's parts against this object's fields through is.
        return other.is(date, time, nanosecond);
    }

    @Override
    public int hashCode() {
        // Mixes the same three parts that equals compares.
        int hash = 3;
        hash = 89 * hash + Objects.hashCode(this.date);
        hash = 89 * hash + Objects.hashCode(this.time);
        hash = 89 * hash + this.nanosecond;
        return hash;
    }

    public String format(String layout) {
        StringBuilder builder = new StringBuilder(layout);
        // The full year tag is replaced before the short one, so if one tag contains the other,
        // the longer match is taken first.
        Parser.replace(builder, Date.YEAR_TAG, getDate().yearAsString());
        Parser.replace(builder, Date.SHORT_YEAR_TAG, getDate().shortYearAsString());
        Parser.replace(builder, Date.MONTH_TAG, getDate().monthAsString());
        Parser.replace(builder, Date.DAY_TAG, getDate().dayAsString());
        Parser.replace(builder, Time.HOUR_TAG, getTime().hourAsString());
        Parser.replace(builder, Time.MINUTE_TAG, getTime().minuteAsString());
        Parser.replace(builder, Time.SECOND_TAG, getTime().secondAsString());
        // The nanosecond is padded to its nine-letter tag, so 5 gives "000000005".
        Parser.replace(builder, NANOSECOND_TAG, String.format("%09d", nanosecond));
        return builder.toString();
    }

    public boolean after(Timestamp timestamp) {
        return compareTo(timestamp) > 0;
    }

    public boolean before(Timestamp timestamp) {
        return compareTo(timestamp) < 0;
    }

    @Override
    public String toString() {
        String string = stringCache != null ? stringCache.get() : null;
        if (string == null) {
            string = format(LAYOUT);
            stringCache = new WeakReference<>(string);
        }
        return string;
    }
    
    public Timestamp relativeByYears(int offset) {
        // Only the date moves; the clock and nanosecond are kept.
        return Timestamp.of(getDate().relativeByYears(offset), getTime(), getNanosecond());
    }
    
    public Timestamp relativeByMonths(int offset) {
        return Timestamp.of(getDate().relativeByMonths(offset), getTime(), getNanosecond());
    }
    
    public Timestamp relativeByDays(int offset) {
        return Timestamp.of(getDate().relativeByDays(offset), getTime(), getNanosecond());
    }
    
    /**
     * The time wraps past midnight and the date moves by the whole days crossed.
     */
    public Timestamp relativeByHours(int offset) {
        // floorDiv rounds toward negative infinity, so hour 1 with -3 moves the date by
        // floorDiv(-2, 24) = -1 while the clock becomes hour 22; the sum is formed in long before
        // dividing.
        return Timestamp.of(getDate().relativeByDays((int) Math.floorDiv(getHour() + (long) offset, Time.HOURS_PER_DAY)), getTime().relativeByHours(offset), getNanosecond());
    }
    
    public Timestamp relativeByMinutes(int offset) {
        // 23:50 with +20 gives floorDiv(1430 + 20, 1440) = 1, the next day, and a clock of 00:10.
        return Timestamp.of(getDate().relativeByDays((int) Math.floorDiv(getTime().inMinutes() + (long) offset, Time.MINUTES_PER_DAY)), getTime().relativeByMinutes(offset), getNanosecond());
    }
    
    public Timestamp relativeBySeconds(int offset) {
        // 00:00:00 with -1 gives floorDiv(-1, 86400) = -1, the previous day, and a clock of
        // 23:59:59 from Time's own wrap.
        return Timestamp.of(getDate().relativeByDays((int) Math.floorDiv(getTime().inSeconds() + (long) offset, Time.SECONDS_PER_DAY)), getTime().relativeBySeconds(offset), getNanosecond());
    }
}
