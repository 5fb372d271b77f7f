// Stand-in for an item's details of the in-app billing helper; Google Play billing can't be had: see README.
package com.ralbebex.yogaposes.inapp;

/**
 * The details of an item for sale; the activities only ask for it.
 */
public class SkuDetails {
}
