// Stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi.map), written from the app's calls.
package com.baidu.mapapi.map;

/** Something drawn on the map; the map keeps it until it is destroyed. */
public abstract class Overlay {
    int zIndex;
}
