/*
 * Runs the demo Main with System.out captured and checks the printed lines. A second test checks
 * that a person's age, bound by predicate to another property, keeps 12 when that property is set
 * to 0.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldatec.property.Property;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class MainTest {

    @Test
    void demoPrintsBothChangesThenTheValue() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            Main.main(new String[0]);
        } finally {
            // Restored in finally, so a failing main does not leave later tests writing into the
            // buffer.
            System.setOut(out);
        }
        // \R matches any line break, so the split works with either platform line separator.
        String[] lines = buffer.toString().split("\\R");
        assertEquals("CHANGED: 12", lines[0]);
        assertEquals("CHANGED: 13", lines[1]);
        assertTrue(lines[2].matches("\\d+"), lines[2]);
        assertEquals("13", lines[3]);
    }

    @Test
    void predicateBindingStopsARejectedValue() {
        Property<Integer> value = new Property<>(12);
        Main.Person person = new Main.Person();
        person.age().bindPredicate(value);
        value.set(0);
        assertEquals(12, person.age().get());
    }
}
