package com.lorritia.longan.slidemaker;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
