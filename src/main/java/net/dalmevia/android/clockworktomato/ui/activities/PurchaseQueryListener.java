/*
 * Handles the inventory query that comes before a purchase. A failed query is logged and passed to
 * BillingHelper.onBillingFailed. If the inventory already holds the product id from
 * BillingHelper.getSku, the expansion is unlocked at once. Otherwise this class starts the
 * purchase flow on the activity's billing client: it asks the service for a buy intent and
 * launches it on the activity. Failures along that path are reported through the activity's
 * mPurchaseFinishedListener when it is set, the same callback that receives the final purchase
 * result.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;

import net.dalmevia.android.billing.BillingResult;
import net.dalmevia.android.billing.InAppBillingClient;
import net.dalmevia.android.billing.PurchaseCallback;
import net.dalmevia.android.billing.Inventory;
import net.dalmevia.android.billing.QueryListener;
import net.dalmevia.android.clockworktomato.billing.BillingHelper;
import net.dalmevia.android.libs.logging.Logger;

/**
 * 内部查询结果监听器
 */
/**
 * InApp purchase availability query listener
 */
final class PurchaseQueryListener implements QueryListener {

  /**
   * Supplies the billing helper, the purchase callback and startIntentSenderForResult.
   */
  final PrefsPurchaseActivity activity;

  /**
   * 构造
   *
   * @param activity 所属Activity
   */
  /**
   * Constructor
   * 
   * @param activity parent activity
   */
  PurchaseQueryListener(PrefsPurchaseActivity tactivity) {
    super();
    activity = tactivity;
  }

  @Override
  public void onQueryFinished(BillingResult result, Inventory inventory) {
    if (result.isFailure()) { // 失败
      Logger.debug("Query error %d, %s", result.responseCode, result.message);
      BillingHelper.onBillingFailed();
    } else { // 成功
      // was the item already purchased?
      boolean purchased = inventory.hasPurchase(BillingHelper.getSku());
      if (purchased) {
        Logger.debug("Already purchased");
        PrefsPurchaseActivity.onExpansionUnlocked(activity);
      } else {
        Logger.debug("Not yet purchased");
        // launch the purchase flow for the in-app item
        BillingHelper billingHelper = activity.mBillingHelper;
        String sku = BillingHelper.getSku();
        PurchaseCallback listener = activity.mPurchaseFinishedListener;
        InAppBillingClient client = billingHelper.client;
        // These checks run before flagStartAsync marks an operation in progress. After that point,
        // every exit that does not launch the intent calls flagEndAsync before reporting, so the
        // client is not left marked busy by a failed launch.
        client.checkNotDisposed();
        client.checkSetupDone("launchPurchaseFlow");
        client.flagStartAsync("launchPurchaseFlow");
        if ("inapp".equals("subs") && !client.subscriptionsSupported) {
          BillingResult failure = new BillingResult(-1009, "Subscriptions are not available.");
          client.flagEndAsync();
          if (listener != null) {
            listener.onPurchaseFinished(failure, null);
          }
        } else {
          try {
            client.logDebug("Constructing buy intent for " + sku + ", item type: inapp");
            // The bundle carries a response code. Any value other than 0 means no buy intent was
            // issued, and it is reported as a failure with that same code.
            Bundle buyIntentBundle = client.service.getBuyIntent(3,
                client.context.getPackageName(), sku, "inapp", "");
            int response = client.getResponseCodeFromBundle(buyIntentBundle);
            if (response != 0) {
              client.logError("Unable to buy item, Error response: "
                  + InAppBillingClient.getResponseDesc(response));
              client.flagEndAsync();
              BillingResult failure = new BillingResult(response, "Unable to buy item");
              if (listener != null) {
                listener.onPurchaseFinished(failure, null);
              }
            } else {
              // On success the intent sender comes from the bundle's BUY_INTENT entry. The request
              // code, the callback and the item type are stored on the client before launching,
              // and the value put in client.requestCode is also the one given to
              // startIntentSenderForResult. flagEndAsync is not called on this path, so the client
              // stays marked busy after the launch.
              PendingIntent pendingIntent = (PendingIntent) buyIntentBundle
                  .getParcelable("BUY_INTENT");
              client.logDebug("Launching buy intent for " + sku + ". Request code: 1001");
              client.requestCode = 1001;
              client.purchaseListener = listener;
              client.purchasingItemType = "inapp";
              activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001,
                  new Intent(), 0, 0, 0);
            }
          } catch (IntentSender.SendIntentException e) {
            client.logError("SendIntentException while launching purchase flow for sku " + sku);
            e.printStackTrace();
            client.flagEndAsync();
            BillingResult failure = new BillingResult(-1004, "Failed to send intent.");
            if (listener != null) {
              listener.onPurchaseFinished(failure, null);
            }
          } catch (RemoteException e) {
            client.logError("RemoteException while launching purchase flow for sku " + sku);
            e.printStackTrace();
            client.flagEndAsync();
            BillingResult failure = new BillingResult(-1001,
                "Remote exception while starting purchase flow");
            if (listener != null) {
              listener.onPurchaseFinished(failure, null);
            }
          }
        }
      }
    }
  }
}
