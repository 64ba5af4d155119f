// Stand-in for the Bosch mySPIN server SDK (a car head-unit link, a device not rebuilt).
package com.bosch.myspin.serversdk;

public class MySpinException extends Exception {
    public MySpinException(String message) {
        super(message);
    }
}
