/*
 * Checked exception that carries only a message about insufficient disk space.
 */
package com.dalteza.android.jbhoomi.core;

public class NotEnoughDiskSpaceException extends Exception {
    public NotEnoughDiskSpaceException(String error){
        super(error);
    }
}
