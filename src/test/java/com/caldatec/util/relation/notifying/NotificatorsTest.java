/*
 * Checks that a notifiable target accepts notifications only from the notificators listed in its
 * builder. It also checks that an unmodifiable view of a Notificators set refuses add but shows
 * additions made to the set behind it.
 */
package com.caldatec.util.relation.notifying;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class NotificatorsTest
{

	static class Target extends AbstractNotifiable<String>
	{

		final List<String> received = new ArrayList<>();

		Target(Notificators.Builder<String> builder)
		{
			super(builder);
		}

		@Override
		public boolean onNotify(Notificator<String> notificator, String parameter)
		{
			// ArrayList.add always returns true, and that result becomes the return value of
			// notify.
			return received.add(parameter);
		}
	}

	@Test
	void onlyListedNotificatorsReachTheTarget()
	{
		Notificator<String> listed = new Notificator<String>()
		{
		};
		Notificator<String> other = new Notificator<String>()
		{
		};
		Target target = new Target(Notificators.<String>builder().add(listed));
		// notify hands the parameter to onNotify and returns its result.
		assertTrue(listed.notify(target, "hi"));
		assertEquals(List.of("hi"), target.received);
		// other is not in the builder's list, so its notify is refused.
		assertThrows(IllegalArgumentException.class, () -> other.notify(target, "no"));
	}

	@Test
	void unmodifiableViewRefusesAddAndShowsChanges()
	{
		Notificators<String> notificators = Notificators.of();
		Notificators<String> view = notificators.unmodifiable();
		Notificator<String> n = new Notificator<String>()
		{
		};
		assertThrows(UnsupportedOperationException.class, () -> view.add(n));
		// Added to the backing set after the view was made, so the checks below show that the view
		// reads through to it.
		notificators.add(n);
		assertTrue(view.contains(n));
		assertSame(n, view.iterator().next());
		assertFalse(view.isEmpty());
		assertEquals(List.of(n), view.stream().toList());
	}
}
