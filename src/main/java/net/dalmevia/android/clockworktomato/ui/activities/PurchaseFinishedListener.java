/*
 * Receives the outcome of a purchase flow. A failure is logged with its code and message and
 * reported to BillingHelper.onBillingFailed. A success for the product id from
 * BillingHelper.getSku unlocks the expansion on the owning activity. A success for any other
 * product id is only logged.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import net.dalmevia.android.billing.BillingResult;
import net.dalmevia.android.billing.PurchaseCallback;
import net.dalmevia.android.billing.PurchaseRecord;
import net.dalmevia.android.clockworktomato.billing.BillingHelper;
import net.dalmevia.android.libs.logging.Logger;

/**
 * 购买结果监听器
 */
final class PurchaseFinishedListener implements PurchaseCallback {

  final PrefsPurchaseActivity activity;

  /**
   * 构造
   *
   * @param activity 所属Activity
   */
  PurchaseFinishedListener(PrefsPurchaseActivity ctivity) {
    super();
    activity = ctivity;
  }

  /**
   * 购买结果回调方法
   *
   * @param result 结果信息
   * @param purchase 购买明细
   */
  @Override
  public void onPurchaseFinished(BillingResult result, PurchaseRecord purchase) {
    if (result.isFailure()) { // 回调中返回失败信息
      Logger.debug("Transaction error %d, %s", result.responseCode, result.message);
      BillingHelper.onBillingFailed();
    } else if (purchase.sku.equals(BillingHelper.getSku())) { // 回调中返回成功信息
      Logger.debug("success");
      PrefsPurchaseActivity.onExpansionUnlocked(activity);
    } else {
      Logger.debug("nxpctdsk");
    }
  }
}
