/*
 * Holds an immutable time of day as hour, minute and second, each checked against its range when
 * constructed. The static factories return shared instances where they can: MIN, MAX and the 24
 * whole-hour values built in the static initializer. The public constructor still makes new
 * objects, so equality is by value through equals. Text is parsed into a tag-to-value map and
 * turned back into text by putting zero-padded fields in place of the hh, mm and ss tags of a
 * layout. The relativeBy methods wrap around midnight and return this when the result equals the
 * current value.
 */
package com.caldatec.util.time;

import com.caldatec.util.Numbers;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.time.LocalTime;
import java.util.Map;
import java.util.Objects;

public class Time implements Comparable<Time>, Serializable {

    public static final int SECONDS_PER_MINUTE = 60;
    public static final int MINUTES_PER_HOUR = 60;
    /**
     * Derived units: 60 × 60 = 3600 seconds per hour, then 24 × 60 = 1440 minutes and 1440 × 60 =
     * 86400 seconds per day.
     */
    public static final int SECONDS_PER_HOUR = SECONDS_PER_MINUTE * MINUTES_PER_HOUR;
    public static final int HOURS_PER_DAY = 24;
    public static final int MINUTES_PER_DAY = HOURS_PER_DAY * MINUTES_PER_HOUR;
    public static final int SECONDS_PER_DAY = MINUTES_PER_DAY * SECONDS_PER_MINUTE;

    public static final int MAX_HOUR = HOURS_PER_DAY - 1;
    public static final int MIN_HOUR = 0;
    public static final int MAX_MINUTE = MINUTES_PER_HOUR - 1;
    public static final int MIN_MINUTE = 0;
    public static final int MAX_SECOND = SECONDS_PER_MINUTE - 1;
    public static final int MIN_SECOND = 0;

    private static final Time MIN, MAX;
    private static final Time[] HOURS = new Time[HOURS_PER_DAY];

    static {
        // HOURS is declared above this block, so the array already exists when it is filled; MIN
        // reuses the midnight entry rather than building a separate object.
        for (int i = 0; i < HOURS.length; i++) {
            HOURS[i] = new Time(i, 0, 0);
        }
        MIN = HOURS[MIN_HOUR];
        MAX = new Time(MAX_HOUR, MAX_MINUTE, MAX_SECOND);
    }

    public static final String HOUR_TAG = "hh";
    public static final String MINUTE_TAG = "mm";
    public static final String SECOND_TAG = "ss";

    private static final String[] TAGS = {
        HOUR_TAG, MINUTE_TAG, SECOND_TAG
    };

    public static final String LAYOUT = "hh:mm:ss";
    public static final String DOT_LAYOUT = "hh.mm.ss";

    private static final String[] LAYOUTS = {
        LAYOUT,
        DOT_LAYOUT
    };

    /**
     * Fixed after construction; equals, hashCode and inSeconds all derive from these three.
     */
    private final int hour, minute, second;
    /**
     * Holds the toString text weakly, so the collector may drop it; being transient, it is not
     * serialized and is rebuilt on first use after deserialization.
     */
    private transient WeakReference<String> stringCache;

    public Time(int hour, int minute, int second) {

        // Each field passes requireInBounds with its inclusive range (hour 0 to 23, minute and
        // second 0 to 59) and a label naming the field.
        this.hour = Numbers.Integers.requireInBounds(hour, MIN_HOUR, MAX_HOUR, "Hour");
        this.minute = Numbers.Integers.requireInBounds(minute, MIN_MINUTE, MAX_MINUTE, "Minute");
        this.second = Numbers.Integers.requireInBounds(second, MIN_SECOND, MAX_SECOND, "Second");
    }

    public static Time min() {
        return MIN;
    }

    public static Time max() {
        return MAX;
    }

    public static Time now() {
        LocalTime now = LocalTime.now();
        // Only whole seconds are taken from the local clock reading; the sub-second part is
        // dropped.
        return new Time(now.getHour(), now.getMinute(), now.getSecond());
    }

    /**
     * The extremes are tested first, so 00:00:00 and 23:59:59 always yield the MIN and MAX
     * instances; is() only compares ints, so out-of-range input falls through to the later checks.
     */
    public static Time of(int hour, int minute, int second) {
        // test minimum
        if (min().is(hour, minute, second)) {
            return min();
        }
        // test maximum
        if (max().is(hour, minute, second)) {
            return max();
        }
        if (minute == 0 && second == 0) {
            // Whole hours come from the cache, so (7, 0, 0) returns HOURS[7]; the hour passes the
            // same bounds check as the constructor before it is used as an index.
            return HOURS[Numbers.Integers.requireInBounds(hour, MIN_HOUR, MAX_HOUR, "Hour")];
        } else {
            return new Time(hour, minute, second);
        }
    }

    public static Time of(String date) {
        // Gives the parser both layouts and the three tags; its result goes to the map overload
        // below.
        return of(new Parser(date, LAYOUTS, TAGS).parse());
    }

    public static Time of(String date, String layout) {
        return of(new Parser(date, layout, TAGS).parse());
    }

    private static Time of(Map<String, Integer> data) {
        Integer hour, minute, second;
        // Only the hour is required; requireNonNull throws NullPointerException with the message
        // Hour when it is absent.
        hour = Objects.requireNonNull(data.get(HOUR_TAG), "Hour");
        minute = data.get(MINUTE_TAG);
        // A missing minute or second counts as zero, so text holding only an hour of 7 yields the
        // cached 07:00:00.
        minute = minute != null ? minute : 0;
        second = data.get(SECOND_TAG);
        second = second != null ? second : 0;
        return Time.of(hour, minute, second);
    }

    public boolean is(int hour, int minute, int second) {
        return hour == getHour() && minute == getMinute() && second == getSecond();
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    public int getHour() {
        return hour;
    }

    public int inSeconds() {
        // Seconds since midnight, 0 to 86399; for 01:02:05 this is 3600 + 120 + 5 = 3725.
        return getHour() * SECONDS_PER_HOUR + getMinute() * SECONDS_PER_MINUTE + getSecond();
    }

    public int inMinutes() {
        // Minutes since midnight, 0 to 1439, ignoring seconds.
        return getHour() * MINUTES_PER_HOUR + getMinute();
    }

    @Override
    public int compareTo(Time other) {
        // Subtraction cannot overflow because both operands lie in 0 to 86399; callers use only
        // the sign.
        return inSeconds() - other.inSeconds();
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, so equal times hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + hour;
        result = prime * result + minute;
        result = prime * result + second;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Time)) {
            return false;
        }
        Time other = (Time) obj;
        if (hour != other.hour) {
            return false;
        }
        if (minute != other.minute) {
            return false;
        }
        if (second != other.second) {
            return false;
        }
        return true;
    }

    /**
     * Every occurrence of each tag becomes two digits, so 07:05:00 with DOT_LAYOUT gives 07.05.00;
     * digits never form a later tag, so the order of the three passes does not change the result.
     */
    public String format(String layout) {
        StringBuilder builder = new StringBuilder(layout);
        replace(builder, HOUR_TAG, hourAsString());
        replace(builder, MINUTE_TAG, minuteAsString());
        replace(builder, SECOND_TAG, secondAsString());
        return builder.toString();
    }

    private static void replace(StringBuilder b, String first, String second) {
        // After a replacement the search resumes where the inserted text begins; since digits
        // contain no tag, it then moves past them.
        for (int start = b.indexOf(first); start != -1; start = b.indexOf(first, start)) {
            b.replace(start, start + first.length(), second);
        }
    }

    /**
     * Package-private, and Timestamp.format also calls these; values below 10 get a leading zero,
     * so 7 becomes 07.
     */
    String hourAsString() {
        return (getHour() > 9 ? "" : "0") + getHour();
    }

    String minuteAsString() {
        return (getMinute() > 9 ? "" : "0") + getMinute();
    }

    String secondAsString() {
        return (getSecond() > 9 ? "" : "0") + getSecond();
    }

    public boolean after(Time time) {
        return compareTo(time) > 0;
    }

    public boolean before(Time time) {
        return compareTo(time) < 0;
    }

    @Override
    public String toString() {
        // The weak reference may be cleared at any time, so a null from get() also triggers a
        // rebuild.
        String string = stringCache != null ? stringCache.get() : null;
        if (string == null) {
            string = format(LAYOUT);
            stringCache = new WeakReference<>(string);
        }
        return string;
    }

    public Time relativeByHours(int offset) {
        // Java's % keeps the sign of the dividend, so a negative sum is shifted up by 24: 01:00
        // with -3 gives -2, then 22.
        int hour = (getHour() + offset) % Time.HOURS_PER_DAY;
        if (hour < 0) {
            hour = HOURS_PER_DAY + hour;
        }
        // Returns this when the hour is unchanged, as with an offset of 24.
        return hour == getHour() ? this: Time.of(hour, getMinute(), getSecond());
    }

    public Time relativeByMinutes(int offset) {
        if (offset == 0) {
            return this;
        }
        int hour, minute;
        // A sum past 59 carries an hour: 00:50 with 20 gives minute 70, so hour 1 and minute 10.
        minute = getMinute() + offset % MINUTES_PER_HOUR;
        hour = (getHour() + offset / MINUTES_PER_HOUR + minute / MINUTES_PER_HOUR) % HOURS_PER_DAY;
        minute %= MINUTES_PER_HOUR;
        // A negative remainder borrows an hour: 00:10 with -20 gives minute -10 and hour 0, then
        // minute 50 and hour -1, which wraps to 23.
        if (minute < 0) {
            minute = MINUTES_PER_HOUR + minute;
            hour--;
        }
        if (hour < 0) {
            hour = HOURS_PER_DAY + hour;
        }
        // Seconds never change here, so an unchanged hour and minute means the same time.
        return hour == getHour() && minute == getMinute() ? this : Time.of(hour, minute, getSecond());
    }

    public Time relativeBySeconds(int offset) {
        if (offset == 0) {
            return this;
        }
        int hour, minute, second;
        // whole hours contained in the offset
        int hours = offset / SECONDS_PER_HOUR;
        // offset / 60 counts all minutes, including those already in whole hours, so those are
        // subtracted. For 3725 this gives 62 - 60 = 2 minutes, and 00:00:00 becomes 01:02:05.
        // Sums past 59 carry forward: 23:59:59 with 1 gives 00:00:00.
        second = getSecond() + offset % SECONDS_PER_MINUTE;
        minute = getMinute() - hours * MINUTES_PER_HOUR + offset / SECONDS_PER_MINUTE + second / SECONDS_PER_MINUTE;
        hour = (getHour() + hours + minute / MINUTES_PER_HOUR) % HOURS_PER_DAY;
        minute %= MINUTES_PER_HOUR;
        second %= SECONDS_PER_MINUTE;
        // Negative remainders borrow from the next unit in turn, seconds into minutes and minutes
        // into hours, so 00:00:00 with -1 becomes 23:59:59.
        if (second < 0) {
            second = SECONDS_PER_MINUTE + second;
            minute--;
        }
        if (minute < 0) {
            minute = MINUTES_PER_HOUR + minute;
            hour--;
        }
        if (hour < 0) {
            hour = HOURS_PER_DAY + hour;
        }
        // Returns this when the offset is a whole number of days; for 86400, hours is 24, the
        // minute terms cancel and the hour wraps back.
        return is(hour, minute, second) ? this : Time.of(hour, minute, second);
    }

}
