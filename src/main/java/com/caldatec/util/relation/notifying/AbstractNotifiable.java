/*
 * Builds the accepted notificator set once from a builder and exposes only its read-only view.
 */
package com.caldatec.util.relation.notifying;

public abstract class AbstractNotifiable<T> implements Notifiable<T>
{
	private Notificators<T> notificators;

	protected AbstractNotifiable(Notificators.Builder<T> builder)
	{
		this.notificators = builder.build();
	}

	@Override
	public Notificators notificators()
	{
		return notificators.unmodifiable();
	}

}
