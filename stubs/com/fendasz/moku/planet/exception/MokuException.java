// Stand-in for the Moku task-wall SDK (com.fendasz.moku.planet): its checked start error.
package com.fendasz.moku.planet.exception;

public class MokuException extends Exception {
    public MokuException(String msg) {
        super(msg);
    }
}
