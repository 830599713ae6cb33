/*
 * Lists three permission states: granted, denied and not found.
 */
package com.dalteza.android.jbhoomi.runtimePermission;

enum Permissions {
    GRANTED, DENIED, NOT_FOUND
}
