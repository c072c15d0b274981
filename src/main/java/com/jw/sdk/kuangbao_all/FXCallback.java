/*
 * Receives a two-button dialog's answer: true for ok, false for cancel.
 */
package com.jw.sdk.kuangbao_all;

public interface FXCallback {


    void onResult(boolean ok);


}
