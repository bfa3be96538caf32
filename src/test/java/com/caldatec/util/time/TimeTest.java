/*
 * Checks Time parsing with colon and dot separators and with a leading space, and formatting with
 * two-digit fields. It also checks shifts that carry and borrow across minutes, hours and
 * midnight, and that hour 24 is refused.
 */
package com.caldatec.util.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class TimeTest {

    @Test
    void parsesBothLayouts() {
        assertEquals(Time.of(7, 5, 9), Time.of("07:05:09"));
        assertEquals(Time.of(7, 5, 9), Time.of("07.05.09"));
        assertEquals(Time.of(7, 5, 9), Time.of(" 07:05:09"));
        assertEquals("07:05:09", Time.of(7, 5, 9).toString());
    }

    @Test
    void carriesForwardAndBorrowsBack() {
        assertEquals(Time.of(1, 10, 0), Time.of(0, 50, 0).relativeByMinutes(20));
        // 23:50 plus 20 minutes passes midnight and wraps to 00:10.
        assertEquals(Time.of(0, 10, 0), Time.of(23, 50, 0).relativeByMinutes(20));
        // 10 minutes minus 85 is -75, which wraps to 1440 - 75 = 1365 minutes, that is 22:45.
        assertEquals(Time.of(22, 45, 0), Time.of(0, 10, 0).relativeByMinutes(-85));
        assertEquals(Time.of(1, 0, 0), Time.of(0, 59, 0).relativeBySeconds(60));
        assertEquals(Time.of(0, 1, 10), Time.of(0, 0, 50).relativeBySeconds(20));
        assertEquals(Time.of(0, 0, 0), Time.of(23, 59, 59).relativeBySeconds(1));
        // 3725 s is 3600 s (1 h) + 120 s (2 min) + 5 s.
        assertEquals(Time.of(1, 2, 5), Time.of(0, 0, 0).relativeBySeconds(3725));
        // 10 - 25 = -15 s, which borrows past midnight to 23:59:45.
        assertEquals(Time.of(23, 59, 45), Time.of(0, 0, 10).relativeBySeconds(-25));
        assertEquals(Time.of(21, 0, 0), Time.of(2, 0, 0).relativeByHours(-5));
    }

    @Test
    void outOfRangeHourIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> Time.of(24, 0, 0));
        // Parsing applies the same bound as the numeric factory.
        assertThrows(IllegalArgumentException.class, () -> Time.of("24:00:00"));
    }
}
