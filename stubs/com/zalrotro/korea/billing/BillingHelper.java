package com.zalrotro.korea.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

/**
 * 대역(stand-in): 스토어의 결제 서비스는 여기서 쓸 수 없어 다시 만들지 않는다.
 * 결제되지 않은 상태로 답한다. 설정은 성공하고, 인벤토리는 비어 있고, 구매 흐름은 구매 없이
 * "사용자 취소"(-1005)로 끝난다. 테스트가 setPaid 로 표시한 SKU 만 결제된 것으로 답한다: 그 흐름은
 * 스토어 화면을 결과 요청으로 열고, 그 요청 코드의 handleActivityResult 가 true 와 함께 구매를
 * 넘긴다. 구매는 소비될 때까지 인벤토리에 남는다. 공개키로는 아무것도 확인하지 않는다.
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

	// 스토어 쪽 상태라 도우미 인스턴스가 바뀌어도 남는다
	private static final Set<String> paidSkus = new HashSet<String>();
	private static final Inventory inventory = new Inventory();

	private int flowRequestCode = -1;
	private Purchase flowPurchase;
	private PurchaseFinishedListener flowListener;

	public BillingHelper(Context context, String publicKey) {
	}

	/**
	 * 테스트에서만 부른다: sku 를 결제된(또는 결제되지 않은) 것으로 표시한다.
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
