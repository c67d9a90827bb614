/*
 * Callback for when the permission step is done and start-up may go on.
 */
package com.evrimex.base.inter;

public interface IPermissionResult {
    void prepared();
}
