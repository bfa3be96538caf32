package com.caldatec.util;

public final class Numbers {

    private Numbers() {
    }

    public static final class Integers {

        private Integers() {
        }

        public static int requireInBounds(int value, int min, int max) {
            return requireInBounds(value, min, max, "Value");
        }

        /**
         * Returns value when it lies in [min, max], and throws IllegalArgumentException naming it
         * otherwise.
         */
        public static int requireInBounds(int value, int min, int max, String name) {
            if (value < min || value > max) {
                throw new IllegalArgumentException(name + " " + value + " is out of bounds [" + min + ", " + max + "].");
            }
            return value;
        }
    }
}
