// Replacement for the math library's table of named constants; holds only the names the demos ask for.
package com.telvovio.math;

public class Physical {

    /** The constant of the given name ("PI"). */
    public static Number constant(String name) {
        if ("PI".equalsIgnoreCase(name)) {
            return Double.valueOf(Math.PI);
        }
        throw new IllegalArgumentException("Unknown constant: " + name);
    }
}
