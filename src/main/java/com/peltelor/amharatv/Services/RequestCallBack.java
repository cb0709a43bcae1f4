/*
 * Receives a request's outcome: the body on success, the error text otherwise.
 */
package com.peltelor.amharatv.Services;

public interface RequestCallBack {
    void successCallback(String results);

    void failedCallback(String message);
}
