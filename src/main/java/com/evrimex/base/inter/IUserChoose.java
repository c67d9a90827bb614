/*
 * Receives the user's answer to the privacy prompt: agree or refuse.
 */
package com.evrimex.base.inter;

public interface IUserChoose {
    void agree();

    void refuse();
}
