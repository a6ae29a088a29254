/*
 * Declares an empty class with no fields or methods.
 */
package com.jalterix.share.activity.my;

public class OpenStoreAddress {
}
