/*
 * The single callback through which a listener receives a new orientation value.
 */
package com.alrotra.sweebble.camera;

public interface OrientationListener
{
    public void orientationChanged(int o);
}
