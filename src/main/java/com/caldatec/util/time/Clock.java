package com.caldatec.util.time;

import com.caldatec.util.relation.listening.AbstractListenable;

public final class Clock extends AbstractListenable<Clock.Listener>
{

	private static Clock instance;

	private Clock()
	{
		super(Listener.class);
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
