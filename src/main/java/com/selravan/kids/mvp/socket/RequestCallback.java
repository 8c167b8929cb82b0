/*
 * Holds a request's result code and a countdown shared by the sending and reading threads; tick is
 * called once a second and reports expiry once the countdown drops below zero.
 */
package com.selravan.kids.mvp.socket;

import com.selravan.kids.network.socket.response.LocationResult;

public abstract class RequestCallback {
	private int resultCode = -1;
	public boolean timedOut;
	private int countdown = 10;
	
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	public abstract void onResult(int code, LocationResult.Data result);
	
	public int getResultCode() {
		return resultCode;
	}
	
	public void expire() {
		countdown = 0;
	}
	
	public void extend() {
		countdown += 90;
	}

	public void reset() {
		this.countdown = 10;
		this.resultCode = -1;
		this.timedOut = false;
	}

	public int getCountdown() {
		return countdown;
	}
	
	public synchronized boolean tick() {
		// From the default 10 this returns false ten times and true on the eleventh call; after
		// expire() the next call returns true.
		return --countdown < 0;
	}
}
