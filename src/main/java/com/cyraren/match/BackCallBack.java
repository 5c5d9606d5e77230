/*
 * A single-method callback; implementers act when back() is invoked.
 */
package com.cyraren.match;

public interface BackCallBack {
    void  back();
}
