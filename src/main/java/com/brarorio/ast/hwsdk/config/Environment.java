/*
 * Orientation codes, the SDK version string and a mutable logo flag.
 */
package com.brarorio.ast.hwsdk.config;

public class Environment {
	public static final int PORTRAIT = 1;
	public static final int LANDSCAPE = 2;
	public static final String version = "1.2.3";
	public static boolean isShowLogo = true;
}
