package ucd.pacc.model;

import ucd.pacc.util.Util;

/**
 * Support for step concurrency values.
 */
public abstract class Concurrency {
    /**
     * Create from a .pac string, which is either the value 'unlimited' or a positive integer.
     * @param unlimitedOrPositiveInt the string form
     * @return the limited or unlimited concurrency instance
     */
    public static Concurrency createFromPacString (String unlimitedOrPositiveInt) {
        // Any text other than exactly "unlimited" goes to parseInt. Non-numeric text throws
        // NumberFormatException unwrapped, and null text throws NullPointerException here.
        if (unlimitedOrPositiveInt.equals("unlimited")) {
            return Concurrency.unlimited();
        } else {
            // Zero or a negative number parses but is rejected by the Limited constructor with
            // IllegalArgumentException.
            return Concurrency.limited(Integer.parseInt(unlimitedOrPositiveInt));
        }
    }
    
    /**
     * Create from a JSON string, which is either the string value '-1' or a positive integer.
     * @param integer the string form
     * @return the limited or unlimited concurrency instance
     */
    public static Concurrency createFromJsonString (String integer) {
        // Null or non-numeric text lands in the catch below, so every bad input comes out as
        // IllegalArgumentException.
        try {
            int val = Integer.parseInt(integer);
            // -1 is the JSON form of unlimited and matches Unlimited.getValue().
            if (val == -1) {
                return Concurrency.unlimited();
            } else if (val > 0) {
                return Concurrency.limited(val);
            } else {
                // Zero and negatives other than -1 are rejected. This exception is not caught by
                // the NumberFormatException handler below.
                throw new IllegalArgumentException(
                        "concurrency is not unlimited or positive integer: value=" + integer);
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(
                    "concurrency is invalid: value=" + Util.quote(integer), e);
        }
    }
    
    /*
     * Unlimited concurrency.
     */
    private static final class Unlimited extends Concurrency {
        @Override
        public int getValue() {
            return -1;
        }
        
        @Override
        public String toString() {
            return "unlimited";
        }
        
        @Override
        public int hashCode () {
            // A fixed hash is consistent with identity equality because only the single UNLIMITED
            // instance exists.
            return 183923801;
        }
        
        @Override
        public boolean equals (Object obj) {
            // Identity is enough: the constructor is reachable only here, and only UNLIMITED is
            // created.
            return obj == this;
        }
    }
    
    private static final Unlimited UNLIMITED = new Unlimited();
    
    /**
     * Get unlimited concurrency.
     * @return unlimited concurrency
     */
    public static Concurrency unlimited() {
        return UNLIMITED;
    }
    
    /*
     * Limited concurrency.
     */
    private static final class Limited extends Concurrency {
        final int value;
        
        private Limited(int value) {
            // Keeps every Limited value at 1 or more, so -1 can only ever mean unlimited.
            if (value <= 0) {
                throw new IllegalArgumentException(
                        "concurrency is not a positive integer: value=" + value);
            }
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }
        
        @Override
        public String toString() {
            return String.valueOf(value);
        }

        @Override
        public int hashCode() {
            return Integer.hashCode(value);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (obj instanceof Limited) {
                Limited rhs = (Limited) obj;
                return (value == rhs.value);
            } else {
                return false;
            }
        }
    }
    
    /**
     * Get limited concurrency with the supplied value. 
     * @param value the concurrency value as a positive integer
     * @return limited concurrency with the supplied value
     */
    public static Concurrency limited(int value) {
        return new Limited(value);
    }

    /**
     * Private, so Unlimited and Limited are the only subclasses and the equality rules above hold.
     */
    private Concurrency() {}

    /**
     * Get the concurrency value.
     * @return -1 if unlimited concurrency
     */
    public abstract int getValue();

    @Override
    public abstract boolean equals(Object obj);

    @Override
    public abstract int hashCode();
}
