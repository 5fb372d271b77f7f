// Stand-in for the inventory of the in-app billing helper; Google Play billing can't be had: see README.
package com.ralbebex.yogaposes.inapp;

/**
 * The items owned and their details. The stand-in's store sells nothing, so its inventory holds
 * no purchase and no details.
 */
public class Inventory {

    public SkuDetails getSkuDetails(String sku) {
        return null;
    }

    public Purchase getPurchase(String sku) {
        return null;
    }
}
