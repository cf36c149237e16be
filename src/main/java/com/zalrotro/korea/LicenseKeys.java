package com.zalrotro.korea;

/**
 * 스토어 결제에 쓰는 이 앱의 공개키. 키는 배포하는 쪽이 넣으며, 여기에는 없다.
 */
public class LicenseKeys {
	public static final String PUBLIC_KEY = "";
}
