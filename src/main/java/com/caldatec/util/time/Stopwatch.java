/*
 * Times an interval between start and stop, giving the elapsed time as a Timestamp counted from
 * Timestamp.min(). The started and stoped flags make start and stop alternate, and listeners,
 * created only when first asked for, hear each start and stop after the state has changed. While
 * running, getTime measures up to now; after stop it returns the value stop stored.
 */
package com.caldatec.util.time;

import com.caldatec.util.relation.listening.Listenable;
import com.caldatec.util.relation.listening.Listeners;

public final class Stopwatch implements Listenable<Stopwatch.Listener> {

	private boolean started;
	private boolean stoped;
	private Timestamp time;
	private Timestamp startTime;
	private Timestamp stopTime;
	private Listeners<Listener> listeners;

	public Timestamp start() {
		if (started) {
			throw new IllegalStateException("Stopwatch alredy started.");
		}
		startTime = Timestamp.now();
		// Timestamp.min() marks a running watch; getTime tests for it by reference.
		stopTime = Timestamp.min();
		started = true;
		stoped = false;
		// Skips the loop rather than creating an empty listener set.
		if (listeners != null) {
			for (Listener l : listeners()) {
				l.onStart(this, startTime);
			}
		}
		return startTime;
	}
	
	public boolean isStoped() {
		return stoped;
	}
	
	public boolean isStarted() {
		return started;
	}

	public Timestamp getTime() {
		return stopTime == Timestamp.min() ? elapsed(startTime, Timestamp.now()) : time;
	}
	
	public Timestamp getStopTime() {
		return stopTime;
	}
	
	public Timestamp getStartTime() {
		return startTime;
	}

	/**
	 * Throws unless running: before any start, and on a second stop in a row.
	 */
	public Timestamp stop() {
		if (!started) {
			throw new IllegalStateException(stoped ? "Stopwatch alredy stoped." : "Stopwatch not started.");
		}
		stopTime = Timestamp.now();
		time = elapsed(startTime, stopTime);
		started = false;
		stoped = true;
		if (listeners != null) {
			for (Listener l : listeners()) {
				l.onStop(this, stopTime);
			}
		}
		return time;
	}

	/**
	 * The time between from and to, counted from Timestamp.min(). inNanoseconds wraps past year
	 * 292, but the wrap cancels in the difference of two readings close together.
	 */
	private static Timestamp elapsed(Timestamp from, Timestamp to) {
		long nanos = to.inNanoseconds() - from.inNanoseconds();
		Timestamp time = Timestamp.min().relativeBySeconds((int) (nanos / Timestamp.NANOSECONDS_PER_SECOND));
		// Whole seconds go through relativeBySeconds and the remainder stays nanoseconds:
		// 2,500,000,000 ns gives 2 s and 500,000,000 ns.
		return Timestamp.of(time.getDate(), time.getTime(), (int) (nanos % Timestamp.NANOSECONDS_PER_SECOND));
	}

	public static Stopwatch startNew() {
		Stopwatch s = new Stopwatch();
		s.start();
		return s;
	}

	public static Timestamp detect(Runnable action) {
		Stopwatch s = startNew();
		// An exception from action propagates before stop, so no time is returned.
		action.run();
		s.stop();
		return s.getTime();
	}

	@Override
	public Listeners<Listener> listeners() {
		if (listeners == null) {
			listeners = Listeners.of(Listener.class);
		}
		return listeners;
	}

	public interface Listener {

		public default void onStart(Stopwatch s, Timestamp time) {
		}

		public default void onStop(Stopwatch s, Timestamp time) {
		}

	}

}
