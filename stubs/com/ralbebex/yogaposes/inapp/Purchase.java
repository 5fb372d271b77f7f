// Stand-in for a purchase of the in-app billing helper; Google Play billing can't be had: see README.
package com.ralbebex.yogaposes.inapp;

/**
 * A purchase of an item; the activities only hold it.
 */
public class Purchase {
}
