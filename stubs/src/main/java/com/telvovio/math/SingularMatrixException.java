// Stand-in for the numerical library's singular-matrix exception (the library cannot be had).
package com.telvovio.math;

import com.telvovio.IMSLException;

public class SingularMatrixException extends IMSLException {

    public SingularMatrixException(String message) {
        super(message);
    }
}
