/*
 * Checked exception that completeInfo throws for any URL, network or JSON failure.
 */
package com.branero.plantillaBikes.jcdCaux;

public class ParseException extends Exception {
}
