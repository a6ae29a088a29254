/*
 * Stand-in for the Baidu map SDK (maps; not served here): a point of interest on the map.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
