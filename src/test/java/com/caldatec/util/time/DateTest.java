/*
 * Checks Date bounds, parsing of dotted and dashed layouts, formatting, and shifts by days, months
 * and years with clamping at month end. It also checks whole-month counting, that a Period
 * includes both of its ends, and today's date under time zones far ahead of and behind UTC.
 */
package com.caldatec.util.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class DateTest
{

	@Test
	void boundsAreChecked()
	{
		assertEquals(29, Date.of(2024, 2, 29).getDay());
		// 2023 is not a leap year, so February has only 28 days.
		assertThrows(IllegalArgumentException.class, () -> Date.of(2023, 2, 29));
		assertThrows(IllegalArgumentException.class, () -> Date.of(2024, 13, 1));
		assertThrows(IllegalArgumentException.class, () -> Date.of(0, 1, 1));
	}

	@Test
	void parsesEachLayoutAndFormats()
	{
		Date date = Date.of(2024, 1, 5);
		assertEquals(date, Date.of("05.01.2024"));
		assertEquals(date, Date.of("2024-01-05"));
		// A two-digit year in the dashed layout is kept as is: 24-01-05 is the year 24, not 2024.
		assertEquals(Date.of(24, 1, 5), Date.of("24-01-05"));
		// The dotted form with a two-digit year needs SHORT_LAYOUT passed explicitly.
		assertEquals(Date.of(24, 1, 5), Date.of("05.01.24", Date.SHORT_LAYOUT));
		assertEquals("05.01.2024", date.toString());
		// YYYY, MM, DD and YY are replaced by date parts, with YY giving the last two digits of
		// the year.
		assertEquals("2024-01-05 / 24", date.format("YYYY-MM-DD / YY"));
	}

	@Test
	void shiftsByDaysMonthsAndYears()
	{
		assertEquals(Date.of(2024, 3, 1), Date.of(2024, 2, 28).relativeByDays(2));
		assertEquals(Date.of(2023, 12, 31), Date.of(2024, 1, 1).relativeByDays(-1));
		assertEquals(Date.of(2025, 1, 15), Date.of(2024, 11, 15).relativeByMonths(2));
		// Month shifts clamp to the target month's last day: January 31 plus one month is February
		// 29 in 2024 and February 28 in 2023.
		assertEquals(Date.of(2024, 2, 29), Date.of(2024, 1, 31).relativeByMonths(1));
		assertEquals(Date.of(2023, 2, 28), Date.of(2023, 1, 31).relativeByMonths(1));
		// March 2024 minus 13 months is February 2023, so the 31st clamps to the 28th.
		assertEquals(Date.of(2023, 2, 28), Date.of(2024, 3, 31).relativeByMonths(-13));
		assertEquals(Date.of(2025, 2, 28), Date.of(2024, 2, 29).relativeByYears(1));
	}

	@Test
	void countsWholeMonthsInDays()
	{
		// Counting from January 2023, 31 + 28 = 59 days fill January and February, giving 2; 30
		// days do not fill January, giving 0.
		assertEquals(2, Date.getMonthsInDays(2023, 59));
		assertEquals(0, Date.getMonthsInDays(2023, 30));
	}

	@Test
	void periodContainsBothEnds()
	{
		Period period = new Period(Date.of(2024, 1, 1), Date.of(2024, 1, 31));
		assertTrue(period.contains(Date.of(2024, 1, 1)));
		assertTrue(period.contains(Date.of(2024, 1, 31)));
		assertFalse(period.contains(Date.of(2024, 2, 1)));
		assertThrows(IllegalArgumentException.class, () -> new Period(Date.of(2024, 2, 1), Date.of(2024, 1, 1)));
	}

	@Test
	void todayIsTodayInZonesAheadOfAndBehindUtc()
	{
		TimeZone zone = TimeZone.getDefault();
		try
		{
			// By the tz naming convention the signs are inverted: Etc/GMT-14 is UTC+14 and
			// Etc/GMT+12 is UTC-12.
			for (String id : new String[] {"Etc/GMT-14", "Etc/GMT+12"})
			{
				TimeZone.setDefault(TimeZone.getTimeZone(id));
				assertEquals(LocalDate.now().toString(), Date.today().format("YYYY-MM-DD"), id);
				assertTrue(Date.isToday(Date.today()), id);
				assertFalse(Date.isToday(Date.today().relativeByDays(1)), id);
			}
			// An offset of whole days to the nearest last day of a month.
			LocalDate utc = LocalDate.now(ZoneOffset.UTC);
			// On the 20th of a 31-day month, 40 > 31, so days = 11 and the local date is the 31st.
			// On the 10th, 20 <= 31, so days = -10 and the local date is the last day of the
			// previous month.
			int days = utc.getDayOfMonth() * 2 > utc.lengthOfMonth() ? utc.lengthOfMonth() - utc.getDayOfMonth() : -utc.getDayOfMonth();
			// SimpleTimeZone takes its raw offset in milliseconds, and a day is 86_400_000 ms.
			TimeZone.setDefault(new SimpleTimeZone(days * 86_400_000, "MonthEnd"));
			assertEquals(utc.plusDays(days).toString(), Date.today().format("YYYY-MM-DD"));
			assertTrue(Date.isToday(Date.today()));
		}
		finally
		{
			// The default zone is JVM-wide, so it is restored even when an assertion fails.
			TimeZone.setDefault(zone);
		}
	}
}
