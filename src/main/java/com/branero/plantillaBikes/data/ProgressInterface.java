/*
 * Callback that receives load progress as a percentage from 0 to 100.
 */
package com.branero.plantillaBikes.data;

public interface ProgressInterface {

    public void actualizaProgreso(int valor);

}
