/* Stand-in for the Smaato (SOMA) ad SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.smaato.soma.exception;

public class AdReceiveFailed extends Exception {
}
