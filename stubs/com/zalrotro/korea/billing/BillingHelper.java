package com.zalrotro.korea.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

/**
 * A stand-in for the store's billing service, which can't be had here and is not rebuilt.
 * It answers unpaid. Setup succeeds, the inventory is empty, and a purchase flow ends with no
 * purchase as "user cancelled" (-1005). Only a SKU that a test's own call (setPaid) marked answers
 * as paid: its flow opens the store screen for a result, and handleActivityResult for that request
 * code hands on the purchase with true. A purchase stays in the inventory until it is consumed.
 * Nothing is checked with the public key.
 */
public class BillingHelper {

	public interface SetupFinishedListener {
		void onSetupFinished(BillingResult result);
	}

	public interface QueryInventoryListener {
		void onQueryInventoryFinished(BillingResult result, Inventory inventory);
	}

	public interface ConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, BillingResult result);
	}

	public interface PurchaseFinishedListener {
		void onPurchaseFinished(BillingResult result, Purchase purchase);
	}

	public static final String ACTION_PURCHASE = "com.zalrotro.korea.billing.PURCHASE";
	private static final int OK = 0;
	private static final int USER_CANCELLED = -1005;

	// This is the store's state, so it stays when the helper instance changes.
	private static final Set<String> paidSkus = new HashSet<String>();
	private static final Inventory inventory = new Inventory();

	private int flowRequestCode = -1;
	private Purchase flowPurchase;
	private PurchaseFinishedListener flowListener;

	public BillingHelper(Context context, String publicKey) {
	}

	/**
	 * Called by tests only: marks sku as paid (or as unpaid).
	 */
	public static void setPaid(String sku, boolean paid) {
		if (paid)
			paidSkus.add(sku);
		else
			paidSkus.remove(sku);
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(SetupFinishedListener listener) {
		listener.onSetupFinished(new BillingResult(OK));
	}

	public void queryInventoryAsync(QueryInventoryListener listener) {
		listener.onQueryInventoryFinished(new BillingResult(OK), inventory);
	}

	public void consumeAsync(Purchase purchase, ConsumeFinishedListener listener) {
		inventory.remove(purchase.getSku());
		listener.onConsumeFinished(purchase, new BillingResult(OK));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			PurchaseFinishedListener listener, String payload) {
		if (!paidSkus.contains(sku)) {
			listener.onPurchaseFinished(new BillingResult(USER_CANCELLED), null);
			return;
		}
		flowRequestCode = requestCode;
		flowListener = listener;
		flowPurchase = new Purchase(sku, payload);
		activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (flowListener == null || requestCode != flowRequestCode)
			return false;
		PurchaseFinishedListener listener = flowListener;
		flowListener = null;
		inventory.add(flowPurchase);
		listener.onPurchaseFinished(new BillingResult(OK), flowPurchase);
		return true;
	}

	public void dispose() {
		flowListener = null;
	}
}
