/*
 * Holds one permission-name string constant that code can refer to by name.
 */
package com.branero.plantillaBikes;

public final class  Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE="com.branero.dublinBikes.permission.C2D_MESSAGE";
    }

}
