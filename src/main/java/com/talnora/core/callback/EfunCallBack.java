/*
 * Marker interface with no methods; implementers share only the type.
 */
package com.talnora.core.callback;

public interface EfunCallBack {
}
