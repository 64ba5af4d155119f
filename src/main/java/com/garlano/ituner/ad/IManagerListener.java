/*
 * Callback contract for ad managers: success, error and dismissal.
 */
package com.garlano.ituner.ad;

public interface IManagerListener {
	public void onSuccess();
	public void onError();
	public void onDismiss();
}
