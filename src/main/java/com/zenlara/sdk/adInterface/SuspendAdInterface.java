/*
 * Empty interface that declares no methods.
 */
package com.zenlara.sdk.adInterface;

public interface SuspendAdInterface {
}
