package com.branero.plantillaBikes;

/**
 * 
 * Se lanza al detectar un error genérico al parsear algún archivo.
 *
 */
@SuppressWarnings("serial")
public class ParseException extends Exception {

}
