/*
 * Closed date range; the constructor throws IllegalArgumentException when from is after to, and
 * contains counts both end dates as inside.
 */
package com.caldatec.util.time;

public class Period
{
	private Date from;
	private Date to;

	public Period(Date from, Date to)
	{
		if (from.after(to))
		{
			throw new IllegalArgumentException("From date can`t be after then To date.");
		}
		this.from = from;
		this.to = to;
	}

	public Date from()
	{
		return from;
	}

	public Date to()
	{
		return to;
	}

	public boolean contains(Date date)
	{
		return date.compareTo(from()) >= 0 && date.compareTo(to()) <= 0;
	}

}
