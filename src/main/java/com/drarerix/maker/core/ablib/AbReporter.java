/*
 * Receives the client A/B version id taken from each parsed response.
 */
package com.drarerix.maker.core.ablib;

public interface AbReporter {

    void report(String clientAbVid);
}
