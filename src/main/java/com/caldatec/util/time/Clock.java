package com.caldatec.util.time;

import com.caldatec.util.relation.listening.AbstractListenable;

import java.util.Timer;
import java.util.TimerTask;

public final class Clock extends AbstractListenable<Clock.Listener>
{

	private static Clock instance;

	private Date date = Date.today();

	/**
	 * A daemon timer checks the date once a second, so the clock keeps no program alive.
	 */
	private Clock()
	{
		super(Listener.class);
		new Timer("Clock", true).schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				check(Date.today());
			}
		}, 1000, 1000);
	}

	/**
	 * Tells every listener once when today differs from the last date seen.
	 */
	synchronized void check(Date today)
	{
		if (!today.equals(date))
		{
			Date oldDate = date;
			date = today;
			for (Listener l : listeners())
			{
				l.onDateChange(this, oldDate, today);
			}
		}
	}

	/**
	 * Creates the single instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static Clock getInstance()
	{
		return instance != null ? instance : (instance = new Clock());
	}

	public static interface Listener
	{

		/**
		 * This is a no-op by default, so a listener overrides only the events it needs.
		 */
		public default void onDateChange(Clock clock, Date oldDate, Date newDate)
		{
		}
	}

}
