/*
 * Checks Timestamp shifts across day, month and year ends, ordering against far-off dates and the
 * min and max bounds, and millisecond counts. It also checks nine-digit nanosecond formatting with
 * a parse round trip, serialization, and that now agrees with the local wall clock.
 */
package com.caldatec.util.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;

class TimestampTest {

    @Test
    void shiftsAcrossMidnightAndMonthEnd() {
        assertEquals(Timestamp.of(2024, 1, 2, 1, 0, 0, 0), Timestamp.of(2024, 1, 1, 23, 0, 0, 0).relativeByHours(2));
        // 00:30 on March 1 minus one hour lands on leap day February 29.
        assertEquals(Timestamp.of(2024, 2, 29, 23, 30, 0, 0), Timestamp.of(2024, 3, 1, 0, 30, 0, 0).relativeByMinutes(-60));
        assertEquals(Timestamp.of(2025, 1, 1, 0, 0, 0, 0), Timestamp.of(2024, 12, 31, 23, 59, 59, 0).relativeBySeconds(1));
        // Month shifts clamp the day, so January 31 plus one month is February 29 in 2024.
        assertEquals(Timestamp.of(2024, 2, 29, 10, 0, 0, 0), Timestamp.of(2024, 1, 31, 10, 0, 0, 0).relativeByMonths(1));
    }

    @Test
    void ordersAcrossCenturies() {
        Timestamp now = Timestamp.of(2026, 12, 16, 10, 0, 0, 0);
        Timestamp old = Timestamp.of(1700, 1, 1, 0, 0, 0, 0);
        assertTrue(now.after(old));
        assertTrue(old.before(now));
        assertTrue(now.after(Timestamp.min()));
        assertTrue(now.before(Timestamp.max()));
        // One nanosecond later already orders after.
        assertTrue(Timestamp.of(2026, 12, 16, 10, 0, 0, 1).after(now));
    }

    @Test
    void millisecondsHoldPastYear292() {
        Timestamp from = Timestamp.of(2001, 1, 1, 0, 0, 0, 0);
        // 730_500 × 86_400_000 = 63_115_200_000_000 ms; the same span in nanoseconds would exceed
        // Long.MAX_VALUE, which is about 292 years of nanoseconds.
        assertEquals(730_500L * 86_400_000L, from.inMilliseconds());
        // One day (86_400_000 ms) + 1 s (1_000 ms) + 500_000_000 ns (500 ms) = 86_401_500 ms.
        assertEquals(86_401_500L, Timestamp.of(2001, 1, 2, 0, 0, 1, 500_000_000).inMilliseconds() - from.inMilliseconds());
    }

    @Test
    void smallNanosecondFormatsPaddedAndParsesBack() {
        Timestamp t = Timestamp.of(2024, 1, 5, 7, 8, 9, 5);
        // Nanoseconds are padded to nine digits, so 5 prints as 000000005, and parsing reads it
        // back as 5.
        assertEquals("05.01.2024 07:08:09.000000005", t.toString());
        assertEquals(t, Timestamp.of(t.toString()));
    }

    @Test
    void serializesAfterToString() throws Exception {
        Timestamp t = Timestamp.of(2024, 1, 5, 7, 8, 9, 5);
        // The value must still serialize and compare equal after toString has run on it.
        t.toString();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(t);
        assertEquals(t, new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
    }

    @Test
    void nowIsOneReadingOfTheWallClock() {
        // now is read between two LocalDateTime readings, so it must not fall before the first or
        // after the second.
        Timestamp before = of(LocalDateTime.now());
        Timestamp now = Timestamp.now();
        Timestamp after = of(LocalDateTime.now());
        assertFalse(now.before(before), now + " before " + before);
        assertFalse(now.after(after), now + " after " + after);
    }

    private static Timestamp of(LocalDateTime t) {
        return Timestamp.of(t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond(), t.getNano());
    }
}
