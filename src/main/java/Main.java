/*
 * Builds a Person whose age accepts only non-zero values and binds it both ways to a plain integer
 * property, then sets that property. The listener prints CHANGED: 12 when the binding copies the
 * initial value and CHANGED: 13 after the update, so the age ends at 13.
 */
import com.caldatec.property.PredicateProperty;
import com.caldatec.property.Property;

public class Main {

    public static void main(String[] args) {
        propCaldatec();
    }

    public static int count = 9000;

    public static void propCaldatec() {
        Property<Integer> value = new Property<>(12);
        Person p = new Person();
        p.age().addListener((property, old, v) -> System.out.println("CHANGED: " + v));
        p.age().bindPredicate(value);
        value.set(13);
        System.out.println(Runtime.getRuntime().freeMemory());
        System.out.println(p.age());
    }

    static class Person {

        private PredicateProperty<String> name = new PredicateProperty<>("name", n -> !"".equals(n));
        private PredicateProperty<Integer> age = new PredicateProperty<>(1, a -> !a.equals(0));

        public PredicateProperty<String> name() {
            return name;
        }

        public PredicateProperty<Integer> age() {
            return age;
        }
    }

}
