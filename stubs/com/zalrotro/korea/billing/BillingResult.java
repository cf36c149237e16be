package com.zalrotro.korea.billing;

/**
 * 대역(stand-in)의 결제 응답: 0 이 성공, 그 밖은 실패(-1005 는 사용자 취소).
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
