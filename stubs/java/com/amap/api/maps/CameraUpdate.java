/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer needs native libraries
 * that load on no machine here: a camera move, applied to the map it is given to.
 */
package com.amap.api.maps;

public abstract class CameraUpdate {
    abstract void apply(AMap map);
}
