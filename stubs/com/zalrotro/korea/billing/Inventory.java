package com.zalrotro.korea.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's inventory: the purchases not yet consumed.
 */
public class Inventory {
	private final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();

	// Gives a copy, so that purchases may be consumed while the returned list is walked.
	public List<String> getOwnedSkus(String itemType) {
		return new ArrayList<String>(purchases.keySet());
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	void add(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	void remove(String sku) {
		purchases.remove(sku);
	}
}
