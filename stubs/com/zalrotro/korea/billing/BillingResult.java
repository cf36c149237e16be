package com.zalrotro.korea.billing;

/**
 * The stand-in's billing response: 0 is success, anything else is failure (-1005 is user
 * cancelled).
 */
public class BillingResult {
	private final int response;

	public BillingResult(int response) {
		this.response = response;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public int getResponse() {
		return response;
	}
}
