/*
 * A hash set of notificators with static factories, a builder that collects notificators before
 * the set is made, and a cached read-only view over the set. The builder gathers into its own set
 * and build copies it, so later builder changes don't reach a set already built. Membership uses
 * the notificators' equals and hashCode, so duplicates collapse into one entry.
 */
package com.caldatec.util.relation.notifying;

import com.caldatec.util.Unmodifiable;
import com.caldatec.util.iterator.Iterators;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.Spliterator;

public class Notificators<T> extends HashSet<Notificator<T>>
		implements Unmodifiable<Notificators<T>>
{

	/**
	 * Created on the first unmodifiable() call and reused after, so every call on one set returns
	 * the same view.
	 */
	private UnmodifiableNotificators unmodifiableNotificators;

	protected Notificators()
	{
		super();
	}

	public static <T> Notificators<T> of()
	{
		return new Notificators<>();
	}

	public static <T> Notificators<T> of(Notificator<T>... values)
	{
		Notificators<T> n = new Notificators<>();
		Iterators.of(values).forEachRemaining(n::add);
		return n;
	}

	public static <T> Notificators<T> of(Collection<Notificator<T>> values)
	{
		Notificators<T> n = new Notificators<>();
		// Each element is added one by one, so the new set is separate from the given collection;
		// a null collection throws NullPointerException from forEach.
		values.forEach(n::add);
		return n;
	}

	@Override
	public Notificators unmodifiable()
	{
		if (unmodifiableNotificators == null)
		{
			unmodifiableNotificators = new UnmodifiableNotificators<>(this);
		}
		return unmodifiableNotificators;
	}

	public static <T> Builder<T> builder()
	{
		return new Builder<>();
	}

	/**
	 * Read-only view over base. Iteration, size, isEmpty, contains, streams and arrays read base,
	 * so later changes to base show through. Add, remove and clear throw
	 * UnsupportedOperationException.
	 */
	private static class UnmodifiableNotificators<T> extends Notificators<T>
	{

		private Notificators base;

		public UnmodifiableNotificators(Notificators<T> base)
		{
			this.base = Objects.requireNonNull(base);
		}

		/**
		 * A view of a view would add nothing, so the view returns itself.
		 */
		@Override
		public Notificators unmodifiable()
		{
			return this;
		}

		@Override
		public Iterator<Notificator<T>> iterator()
		{
			return Iterators.unmodifiableIterator(base.iterator());
		}

		@Override
		public int size()
		{
			return base.size();
		}

		@Override
		public boolean contains(Object o)
		{
			return base.contains(o);
		}

		@Override
		public boolean isEmpty()
		{
			return base.isEmpty();
		}

		@Override
		public Spliterator<Notificator<T>> spliterator()
		{
			return base.spliterator();
		}

		@Override
		public Object[] toArray()
		{
			return base.toArray();
		}

		@Override
		public <A> A[] toArray(A[] a)
		{
			return (A[]) base.toArray(a);
		}

		@Override
		public boolean add(Notificator<T> e)
		{
			throw new UnsupportedOperationException("add");
		}

		@Override
		public void clear()
		{
			throw new UnsupportedOperationException("clear");
		}

		@Override
		public boolean remove(Object o)
		{
			throw new UnsupportedOperationException("remove");
		}

	}

	public static class Builder<T>
	{

		/**
		 * Created lazily by values(), so a builder nobody adds to allocates no set until build.
		 */
		private Set<Notificator<T>> values;

		private Builder()
		{
		}

		private Set<Notificator<T>> values()
		{
			if (values == null)
			{
				values = new HashSet<>();
			}
			return values;
		}

		public Builder add(Notificator<T> n)
		{
			// Nulls are skipped here, while the addAll methods pass every element straight to the
			// set.
			if (n != null)
			{
				values().add(n);
			}
			return this;
		}

		public Builder addAll(Notificator<T>... ns)
		{
			for (Notificator<T> n : ns)
			{
				values().add(n);
			}
			return this;
		}

		public Builder addAll(Collection<? extends Notificator<T>> ns)
		{
			values().addAll(ns);
			return this;
		}

		public boolean contains(Object o)
		{
			// Checks the field first so that a query never creates the set.
			return values != null && values().contains(o);
		}

		public Notificators<T> build()
		{
			// Copies into a fresh Notificators; with nothing added the result is an empty set.
			return Notificators.of(values());
		}
	}

}
