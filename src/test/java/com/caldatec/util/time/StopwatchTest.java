/*
 * Checks Stopwatch timing. detect times a runnable, a started watch reports elapsed time and fires
 * start and then stop, and stop is refused unless the watch is running.
 */
package com.caldatec.util.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class StopwatchTest {

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
			// Interruption becomes an unchecked exception, so sleep fits inside a Runnable lambda.
			throw new IllegalStateException(ex);
		}
	}

	@Test
	void detectMeasuresTheAction() {
		long millis = Stopwatch.detect(() -> sleep(300)).inMilliseconds();
		// The upper bound leaves room for a slow machine but still catches a value in the wrong
		// unit.
		assertTrue(millis >= 300 && millis < 1000, millis + " ms");
	}

	@Test
	void listenersFireInOrderAndTimeRunsUntilStop() {
		Stopwatch stopwatch = new Stopwatch();
		List<String> events = new ArrayList<>();
		stopwatch.listeners().add(new Stopwatch.Listener() {
			@Override
			public void onStart(Stopwatch s, Timestamp time) {
				events.add("start");
			}

			@Override
			public void onStop(Stopwatch s, Timestamp time) {
				events.add("stop");
			}
		});
		stopwatch.start();
		sleep(20);
		assertTrue(stopwatch.getTime().inMilliseconds() >= 20);
		Timestamp time = stopwatch.stop();
		// After stop, getTime keeps returning the time that stop returned.
		assertEquals(time, stopwatch.getTime());
		assertEquals(List.of("start", "stop"), events);
	}

	@Test
	void stopIsRefusedUnlessRunning() {
		assertThrows(IllegalStateException.class, () -> new Stopwatch().stop());
		Stopwatch stopwatch = Stopwatch.startNew();
		stopwatch.stop();
		// A second stop on the same watch is refused as well.
		assertThrows(IllegalStateException.class, stopwatch::stop);
	}
}
