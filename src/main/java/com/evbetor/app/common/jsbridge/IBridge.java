/*
 * Marker type that bounds what BridgeDispatcher.register accepts; it declares no methods.
 */
package com.evbetor.app.common.jsbridge;

public interface IBridge {

}
