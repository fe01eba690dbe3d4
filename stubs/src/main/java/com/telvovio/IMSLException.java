// Stand-in for the numerical library's exception type (the library itself cannot be had).
package com.telvovio;

public class IMSLException extends RuntimeException {

    public IMSLException(String message) {
        super(message);
    }
}
