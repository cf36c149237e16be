package com.zalrotro.korea.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 대역(stand-in)의 인벤토리: 소비되지 않은 구매.
 */
public class Inventory {
	private final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();

	// 돌려준 목록을 도는 동안 소비해도 되도록 복사본을 준다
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
