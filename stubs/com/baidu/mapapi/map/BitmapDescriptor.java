/*
 * Stand-in for the Baidu map SDK (maps; not served here): a marker's image, by its drawable
 * resource.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
