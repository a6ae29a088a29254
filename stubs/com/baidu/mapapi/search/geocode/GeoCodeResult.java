/*
 * Stand-in for the Baidu geocoding SDK (a map service; not served here): the result of a forward
 * geocode (the app asks for none).
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
