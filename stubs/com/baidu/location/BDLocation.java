/*
 * Stand-in for the Baidu location SDK's BDLocation (location service; not served here): one fix.
 */
package com.baidu.location;

public class BDLocation {
}
