/*
 * Single-method callback that resumes a flow through go().
 */
package com.alneto.interfaces;

public interface IContinue {

    void go();
}
