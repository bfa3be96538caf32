/*
 * A calendar day with final fields for years 1 to 6999, treating every year divisible by 4 as
 * leap. The of(...) factories hand back shared instances for the minimum, maximum, today, tomorrow
 * and yesterday, with the last three recomputed once the local day has moved on, and build a new
 * object otherwise. Text goes in through Parser, trying the layouts in order, and comes out
 * through format by substituting the DD, MM, YYYY and YY tags. Ordering and shifting work on
 * counts of days or months from the start of year 1.
 */
package com.caldatec.util.time;

import com.caldatec.util.Numbers;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

public class Date implements Comparable<Date>, Serializable
{

	public final static int MONTHS_PER_YEAR = 12;

	public final static int MAX_YEAR = 6999;
	public final static int MIN_YEAR = 1;
	public final static int MAX_MONTH = 12;
	public final static int MIN_MONTH = 1;
	public final static int MAX_DAY = 31;
	public final static int MIN_DAY = 1;

	private static Date min;
	private static Date max;
	private static Date today;
	private static Date tomorrow;
	private static Date yesterday;

	private final static int MILLISECONDS_IN_DAY = 86400000;

	public final static String DAY_TAG = "DD";
	public final static String SHORT_YEAR_TAG = "YY";
	public final static String YEAR_TAG = "YYYY";
	public final static String MONTH_TAG = "MM";

	private final static String TAGS[] = {YEAR_TAG, SHORT_YEAR_TAG, MONTH_TAG, DAY_TAG};

	public final static String LAYOUT = "DD.MM.YYYY";
	public final static String PARSE_LAYOUT = "YYYY-MM-DD";
	public final static String SHORT_PARSE_LAYOUT = "YY-MM-DD";
	public final static String SHORT_LAYOUT = "DD.MM.YY";

	/**
	 * Order sets priority: Parser takes the first layout whose separators match the text.
	 */
	private final static String LAYOUTS[] = {LAYOUT, PARSE_LAYOUT, SHORT_PARSE_LAYOUT, SHORT_LAYOUT};

	private final int day;
	private final int month;
	private final int year;

	/**
	 * Weak, so the formatted text can be reclaimed and rebuilt; transient, so it isn't serialized.
	 */
	private transient WeakReference<String> stringCache;

	public Date(int year, int month, int day)
	{
		this.year = Numbers.Integers.requireInBounds(year, MIN_YEAR, MAX_YEAR, "Year");
		this.month = Numbers.Integers.requireInBounds(month, MIN_MONTH, MAX_MONTH, "Month");
		// The day's upper bound depends on year and month, e.g. 29 for February 2024 and 28 for
		// February 2023.
		this.day = Numbers.Integers.requireInBounds(day, MIN_DAY, getDaysInMonth(year, month), "Day");
	}

	/**
	 * Reads the fields in the default time zone; java.util.Date months count from 0 and years from
	 * 1900, hence the offsets.
	 */
	private Date(java.util.Date date)
	{
		this.day = date.getDate();
		this.month = date.getMonth() + 1;
		this.year = date.getYear() + 1900;
	}

	public static Date today()
	{
		// The cached instance is replaced once the local date has moved on, e.g. after midnight.
		if (today == null || !isToday(today))
		{
			today = new Date(new java.util.Date());
		}
		return today;
	}

	public static Date yesterday()
	{
		Date today = today();
		int year = today.getYear();
		int month = today.getMonth();
		int day = today.getDay();
		// Rolling back past the first day takes the previous month's length: 1 March 2024 gives 29
		// February 2024, and 1 January 2024 gives 31 December 2023.
		if (day - 1 < MIN_DAY)
		{
			if (month - 1 < MIN_MONTH)
			{
				month = MAX_MONTH;
				year--;
			}
			else
			{
				month--;
			}
			day = getDaysInMonth(year, month);
		}
		else
		{
			day--;
		}
		if (yesterday == null || !yesterday.is(year, month, day))
		{
			yesterday = new Date(year, month, day);
		}
		return yesterday;
	}

	public static Date tomorrow()
	{
		Date today = today();
		int year = today.getYear();
		int month = today.getMonth();
		int day = today.getDay();
		// Rolling past the month's last day starts the next month, e.g. 31 December 2023 gives 1
		// January 2024.
		if (day + 1 > getDaysInMonth(year, month))
		{
			day = MIN_DAY;
			if (month + 1 > MAX_MONTH)
			{
				month = MIN_MONTH;
				year++;
			}
			else
			{
				month++;
			}
		}
		else
		{
			day++;
		}
		if (tomorrow == null || !tomorrow.is(year, month, day))
		{
			tomorrow = new Date(year, month, day);
		}
		return tomorrow;
	}

	public static Date min()
	{
		return min != null ? min : (min = new Date(MIN_YEAR, MIN_MONTH, MIN_DAY));
	}

	public static Date max()
	{
		return max != null ? max : (max = new Date(MAX_YEAR, MAX_MONTH, getDaysInMonth(MAX_YEAR, MAX_MONTH)));
	}

	/**
	 * Same rollover as tomorrow(), but compares fields without touching the cache; isYesterday
	 * mirrors yesterday() the same way.
	 */
	public static boolean isTomorrow(Date date)
	{
		Date today = today();
		int year = today.getYear();
		int month = today.getMonth();
		int day = today.getDay();
		if (day + 1 > getDaysInMonth(year, month))
		{
			day = MIN_DAY;
			if (month + 1 > MAX_MONTH)
			{
				month = MIN_MONTH;
				year++;
			}
			else
			{
				month++;
			}
		}
		else
		{
			day++;
		}
		return date.is(year, month, day);
	}

	public static boolean isYesterday(Date date)
	{
		Date today = today();
		int year = today.getYear();
		int month = today.getMonth();
		int day = today.getDay();
		if (day - 1 < MIN_DAY)
		{
			if (month - 1 < MIN_MONTH)
			{
				month = MAX_MONTH;
				year--;
			}
			else
			{
				month--;
			}
			day = getDaysInMonth(year, month);
		}
		else
		{
			day--;
		}
		return date.is(year, month, day);
	}

	public static boolean isToday(Date date)
	{
		long millis = System.currentTimeMillis();
		// Days since 1 January 1970 in local time, counted from 1 so that date itself gives 1;
		// adding the zone offset moves the UTC millis to local wall time.
		int days = (int) ((millis + TimeZone.getDefault().getOffset(millis)) / MILLISECONDS_IN_DAY + 1);
		int year = 1970;
		int month = 1;
		int temp;
		// Peels off whole years, then whole months, leaving days as the day of the month. E.g.
		// days = 32 stays in 1970, subtracts 31 for January and ends on 1 February.
		while ((temp = days - getDaysInYear(year)) > 0)
		{
			year++;
			days = temp;
		}
		while ((temp = days - getDaysInMonth(year, month)) > 0)
		{
			month++;
			days = temp;
		}
		return date.is(year, month, days);
	}

	public static Date of(String date)
	{
		return of(new Parser(date, LAYOUTS, TAGS).parse());
	}

	public static Date of(String date, String layout)
	{
		return of(new Parser(date, layout, TAGS).parse());
	}

	private static Date of(Map<String, Integer> data)
	{
		// A four-digit year wins; otherwise the two-digit value is used as the year itself, so
		// "24-03-05" gives year 24. A missing field throws NullPointerException naming it.
		Integer year = data.get(YEAR_TAG);
		if (year == null)
		{
			year = Objects.requireNonNull(data.get(SHORT_YEAR_TAG), "Year");
		}
		Integer month = Objects.requireNonNull(data.get(MONTH_TAG), "Month");
		Integer day = Objects.requireNonNull(data.get(DAY_TAG), "Day");

		return of(year, month, day);
	}

	public static Date of(int year, int month, int day)
	{
		// Returns a cached instance when one matches; each call here also refreshes its cache,
		// which the field read that follows relies on.
		if (min().is(year, month, day))
		{
			return min;
		}
		else if (max().is(year, month, day))
		{
			return max;
		}
		else if (today().is(year, month, day))
		{
			return today;
		}
		else if (tomorrow().is(year, month, day))
		{
			return tomorrow;
		}
		else if (yesterday().is(year, month, day))
		{
			return yesterday;
		}
		return new Date(year, month, day);
	}

	public int getDay()
	{
		return day;
	}

	public boolean is(int year, int month, int day)
	{
		return year == getYear() && month == getMonth() && day == getDay();
	}

	public static int getDayInYear(int day, int month, int year)
	{
		// Sums the lengths of the months before month, then adds day: 5 March 2023 gives 31 + 28 +
		// 5 = 64.
		int result = 0;
		while (--month > 0)
		{
			result += getDaysInMonth(year, month);
		}
		result += day;
		return result;
	}

	public int getDayInYear()
	{
		return getDayInYear(getDay(), getMonth(), getYear());
	}

	public static int getMonthsInDays(int year, int days)
	{
		// Counts whole months, from January of year, that fit into days: for 2023 and 59 days, 31
		// and then 28 fit and the next 31 doesn't, giving 2.
		int months = 0;
		while ((days -= getDaysInMonth(year, MIN_MONTH + months)) >= 0)
		{
			months++;
		}
		return months;
	}

	public int getDaysInYear()
	{
		return getDaysInYear(getYear());
	}

	public static int getDaysInYear(int year)
	{
		return year % 4 == 0 ? 366 : 365;
	}

	public static int getYearsInDays(int days)
	{
		// Counts from year 0, which is leap here: 366 days gives 1 and 365 gives 0.
		int years = 0;
		while ((days -= getDaysInYear(years)) >= 0)
		{
			years++;
		}
		return years;
	}

	public static int getDaysInMonth(int year, int month)
	{
		// February has 28 or 29; through July odd months have 31, from August even months do, so
		// August gives 31 and September 30.
		return month == 2
				? (year % 4 == 0 ? 29 : 28)
				: (month <= 7
						? (month % 2 == 0 ? 30 : 31)
						: (month % 2 == 0 ? 31 : 30));
	}

	public int inMonths()
	{
		// Zero-based months since January of year 1: March 2024 gives 2023 * 12 + 2 = 24278.
		return (getYear() - 1) * MONTHS_PER_YEAR + getMonth() - 1;
	}

	public int inDays()
	{
		// Day number from 1 January of year 1, which is 1; (year - 1) / 4 adds one leap day per
		// earlier year divisible by 4. Values stay below about 2.6 million, so the subtraction in
		// compareTo can't overflow.
		return 365 * (getYear() - 1) + (getYear() - 1) / 4 + getDayInYear();
	}

	@Override
	public int compareTo(Date other)
	{
		return inDays() - other.inDays();
	}

	public int getDaysInMonth()
	{
		return getDaysInMonth(year, month);
	}

	public int getMonth()
	{
		return month;
	}

	public int getYear()
	{
		return year;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + day;
		result = prime * result + month;
		result = prime * result + year;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (!(obj instanceof Date))
		{
			return false;
		}
		Date other = (Date) obj;
		return other.is(year, month, day);
	}

	public String format(String layout)
	{
		// YYYY is replaced before YY, since the other order would turn YYYY into two short years.
		// E.g. 5 March 2024 with LAYOUT gives 05.03.2024.
		StringBuilder builder = new StringBuilder(layout);
		Date.replace(builder, DAY_TAG, dayAsString());
		Date.replace(builder, MONTH_TAG, monthAsString());
		Date.replace(builder, YEAR_TAG, yearAsString());
		Date.replace(builder, SHORT_YEAR_TAG, shortYearAsString());
		return builder.toString();
	}

	private static void replace(StringBuilder b, String first, String second)
	{
		// The search resumes where the replacement starts; the replacements here are digits, so
		// they never contain a tag.
		for (int start = b.indexOf(first);
				start != -1;
				start = b.indexOf(first, start))
		{
			b.replace(start, start + first.length(), second);
		}
	}

	String dayAsString()
	{
		return (getDay() > 9 ? "" : "0") + getDay();
	}

	String monthAsString()
	{
		return (getMonth() > 9 ? "" : "0") + getMonth();
	}

	String shortYearAsString()
	{
		// Last two digits, padded: year 7 gives 07 and 2024 gives 24.
		String temp = String.valueOf(getYear());
		if (getYear() < 10)
		{
			return "0" + getYear();
		}
		else if (getYear() < 100)
		{
			return temp;
		}
		return temp.substring(temp.length() - 2);
	}

	public boolean after(Date date)
	{
		return compareTo(date) > 0;
	}

	public boolean before(Date date)
	{
		return compareTo(date) < 0;
	}

	String yearAsString()
	{
		if (getYear() < 10)
		{
			return "000" + getYear();
		}
		else if (getYear() < 100)
		{
			return "00" + getYear();
		}
		else if (getYear() < 1000)
		{
			return "0" + getYear();
		}
		return String.valueOf(getYear());
	}

	public boolean isToday()
	{
		return compareTo(today()) == 0;
	}

	@Override
	public String toString()
	{
		// The weak reference may be cleared by the collector; the text is then formatted again.
		String string = stringCache != null ? stringCache.get() : null;
		if (string == null)
		{
			string = format(LAYOUT);
			stringCache = new WeakReference<>(string);
		}
		return string;
	}

	public Date relativeByYears(int offset)
	{
		// Month and day are kept; a day past the target month's end becomes its last day, e.g. 29
		// February moved by one year gives 28 February.
		return offset == 0 ? this : of(year + offset, month, Math.min(day, getDaysInMonth(year + offset, month)));
	}

	public Date relativeByMonths(int offset)
	{
		if (offset == 0)
		{
			return this;
		}
		// inMonths counts from January of year 1, so floor division gives the target year and
		// month, backward too. The day is clamped as in relativeByYears.
		int months = inMonths() + offset;
		// E.g. 15 January 2024 moved by -1: months = 24275, floorDiv gives 2022 + 1 = 2023 and
		// floorMod gives 11 + 1 = 12, so 15 December 2023.
		int targetYear = Math.floorDiv(months, MONTHS_PER_YEAR) + MIN_YEAR;
		int targetMonth = Math.floorMod(months, MONTHS_PER_YEAR) + MIN_MONTH;
		return getInstance(targetYear, targetMonth, Math.min(day, getDaysInMonth(targetYear, targetMonth)));
	}

	public Date relativeByDays(int offset)
	{
		if (offset == 0)
		{
			return this;
		}
		int currentYear = getYear();
		int currentMonth = getMonth();
		if (offset > 0)
		{
			// Counts from the start of the current month, then subtracts whole month lengths: 30
			// January 2023 plus 5 gives 35, minus 31 leaves 4 February.
			offset += getDay();
			while (offset > getDaysInMonth(currentYear, currentMonth))
			{
				offset -= getDaysInMonth(currentYear, currentMonth);
				if (++currentMonth > MAX_MONTH)
				{
					currentMonth = MIN_MONTH;
					currentYear++;
				}
			}
		}
		else if (offset < 0)
		{
			// Starts from the day minus the distance and adds earlier months' lengths until it is
			// at least 1: 3 March 2023 minus 5 gives -2, plus February's 28 gives 26 February.
			for (offset = getDay() - (Math.abs(offset));
					offset < MIN_DAY;
					offset += getDaysInMonth(currentYear, currentMonth))
			{
				if (--currentMonth < MIN_MONTH)
				{
					currentMonth = MAX_MONTH;
					currentYear--;
				}
			}
		}
		return getInstance(currentYear, currentMonth, offset);
	}

	/**
	 * Creates the results of relativeByMonths and relativeByDays; subclasses may override it.
	 */
	protected Date getInstance(int year, int month, int day)
	{
		return Date.of(year, month, day);
	}

}
