package com.zalrotro.korea;

/**
 * This app's public key for store purchases. The key is added by whoever ships a release; none is
 * held here.
 */
public class LicenseKeys {
	/**
	 * A compile-time constant, so callers inline it and must be recompiled after it changes.
	 */
	public static final String PUBLIC_KEY = "";
}
