/*
 * Drives the shared Clock by hand with check. It verifies that a listener hears one change from
 * today to tomorrow, no event when the same date repeats, and nothing after the listener is
 * removed.
 */
package com.caldatec.util.time;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ClockTest
{

	@Test
	void listenerHearsEachDateChangeOnce()
	{
		Clock clock = Clock.getInstance();
		List<String> changes = new ArrayList<>();
		Clock.Listener listener = new Clock.Listener()
		{
			@Override
			public void onDateChange(Clock c, Date oldDate, Date newDate)
			{
				changes.add(oldDate + ">" + newDate);
			}
		};
		Date today = Date.today();
		Date tomorrow = today.relativeByDays(1);
		// Holding the clock keeps its own timer from checking in between.
		synchronized (clock)
		{
			clock.listeners().add(listener);
			clock.check(today);
			clock.check(tomorrow);
			// Same date again, so no event.
			clock.check(tomorrow);
			clock.listeners().remove(listener);
			// The listener is already removed, so the change back to today goes unheard.
			clock.check(today);
		}
		assertEquals(List.of(today + ">" + tomorrow), changes);
	}
}
