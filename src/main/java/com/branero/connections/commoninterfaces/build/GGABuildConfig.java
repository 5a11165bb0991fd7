/*
 * Global debug switch: the Log wrapper prints only while DEBUG is true.
 */
package com.branero.connections.commoninterfaces.build;

public class GGABuildConfig {
	public static boolean DEBUG = false;
}
