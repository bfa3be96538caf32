/*
 * Sender side: notify calls the target's onNotify, but throws IllegalArgumentException unless the
 * target lists this notificator.
 */
package com.caldatec.util.relation.notifying;

public interface Notificator<T>
{

	default boolean notify(Notifiable<T> notifiable, T parameter)
	{
		if (!notifiable.notificators().contains(this))
		{
			throw new IllegalArgumentException("Notificator have not access to this notifiable");
		}
		return notifiable.onNotify(this, parameter);
	}
}
