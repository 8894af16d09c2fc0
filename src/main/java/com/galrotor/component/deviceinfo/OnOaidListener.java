/*
 * Receives an identifier value; the tasks pass an empty string when the device gave none.
 */
package com.galrotor.component.deviceinfo;

public interface OnOaidListener {

    void onSuccess(String id);
}
