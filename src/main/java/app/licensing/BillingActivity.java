/*
 * Activity base that links the billing client to the ad mode kept in AppSettings. initBilling must
 * run first: it builds the client and stores app and settings, and once connected it refreshes
 * purchases and may also fetch the product price into app.productPrice. Purchase results from
 * refreshPurchases and from the listener override f go through onPurchaseUpdated to
 * applyPurchaseState on the UI thread. That method writes MonetizerAdsMode, 1 when the product is
 * owned and 0 otherwise, and calls onAdModeChanged when the mode changes. queryAndBuy starts the
 * purchase flow, and onResume either offers a purchase reminder right after an interstitial closes
 * or hands off to PostConsentHandler.
 */
package app.licensing;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BillingActivity extends AdsBaseActivity implements y0.h_2 {
    public BaseApplication app = null;
    public AppSettings settings = null;
    private BillingClient billingClient = null;
    /**
     * Time of the last refreshPurchases query, used to allow at most one query per second.
     */
    long lastQueryMillis = 0;

    public abstract void onAdModeChanged();
    
    /**
     * Needs initBilling to have run; otherwise app is null here.
     */
    @Override
    public void onBeforeInit() {
        queryAndBuy(app.productId, "inapp");
    }

    void acknowledgePurchase(Purchase purchase) {
        try {
            // Acts only on a non-null purchase whose g() is false and d() is 1. A null purchase,
            // sent for result 7, does nothing here.
            if(purchase != null && !purchase.g() && purchase.d() == 1) {
                y0.a_2 acknowledgePurchaseParams = y0.a_2.b()
                        .b(purchase.e())
                        .a();

                billingClient.a(acknowledgePurchaseParams, new y0.b_2() {
                    @Override
                    public void a(BillingResult result) {
                        result.b();
                    }
                });
            }
        }
        catch (Exception e) {e.printStackTrace();}
    }

    public void endBillingConnection() {
        // The field is cleared only when c() returns true; otherwise the client is kept.
        if (billingClient != null && billingClient.c()) {
            billingClient.b();
            billingClient = null;
        }
    }

    void onPurchaseUpdated(boolean clearMode, Purchase purchase) {
        // Runs directly on the main looper and otherwise posts through runOnUiThread, so the toast
        // and onAdModeChanged always run on the UI thread.
        if(Looper.myLooper() == Looper.getMainLooper())
            applyPurchaseState(clearMode, purchase);
        else runOnUiThread(new Runnable() {
                               @Override
                               public void run() { applyPurchaseState(clearMode, purchase); }
                           });
    }

    void applyPurchaseState(boolean clearMode, Purchase purchase) {
        int lastMode = settings.monetizerAdsMode;

        // The field and the stored int always match. onAdModeChanged fires only on a switch
        // between 0 and non-zero. For example, 0→1 fires it and shows the toast, 1→0 fires it with
        // no toast, and 1→1 does nothing.
        settings.monetizerAdsMode = clearMode ? 1 : 0;
        settings.writeInt("MonetizerAdsMode", clearMode ? 1 : 0);

        if((lastMode == 0) != (settings.monetizerAdsMode == 0))
            onAdModeChanged();

        if(lastMode == 0 && settings.monetizerAdsMode != 0)
            Toast.makeText(getApplicationContext(), R.string.purchaseCompleted, Toast.LENGTH_LONG).show();

        if(clearMode)
            acknowledgePurchase(purchase);
    }
    
    @Override
    public void f(BillingResult result, List purchases) {
        // If b() is 0 with a list, each purchase whose c() holds productId and whose d() is 1 is
        // applied as owned. A b() of 7 applies owned with no purchase, and 1 resets
        // lastActiveMillis.
        if (result.b() == 0 && purchases != null) {
            for (Purchase purchase : (List<Purchase>)purchases){
                if(purchase.c().contains(app.productId) && purchase.d() == 1)
                    onPurchaseUpdated(true, purchase);
            }
        }
        else if(result.b() == 7)
            onPurchaseUpdated(true, null);
        else if(result.b() == 1)
            lastActiveMillis = 0;
    }
    
    public void initBilling(final BaseApplication app, final AppSettings settings, final boolean forceQuery) {
        this.app = app;
        this.settings = settings;

        this.billingClient = BillingClient
                .e(this)
                .b()
                .c(this)
                .a();

        this.billingClient.h(new y0.d_2() {
            @Override
            public void a(BillingResult result) {
                if(result.b() == 0) {
                    refreshPurchases();
                
                    // refreshPurchases has already run. The price query is skipped only when
                    // forceQuery is false and consentStatus is neither 0 nor 1.
                    if(!forceQuery && settings.consentStatus != 1 && settings.consentStatus != 0)
                        return;
                
                    List<String> productList = Collections.singletonList(app.productId);
                
                    List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                    for (String productId : productList)
                        products.add(QueryProductDetailsParams.Product.a().b(productId).c("inapp").a());

                    QueryProductDetailsParams params = QueryProductDetailsParams.a().b(products).a();
                
                    billingClient.f(params, new y0.f_2() {
                        @Override
                        public void a(BillingResult result, List details) {
                            if(details != null && details.size() > 0) {
                                String price = ((ProductDetails)details.get(0)).a().a();
                                // An empty price string keeps the previous productPrice.
                                if(price.length() > 0) app.productPrice = price;
                            }
                        }
                    });
                }
            }
        
            @Override
            public void b() {
            }
        });
    }

    public void queryAndBuy(final String productId, final String productType) {
        try {
            List<String> productList = Collections.singletonList(productId);

            List<QueryProductDetailsParams.Product> productsList = new ArrayList<>();
            for (String product : productList)
                productsList.add(QueryProductDetailsParams.Product.a().b(product).c("inapp").a());

            QueryProductDetailsParams params = QueryProductDetailsParams.a().b(productsList).a();

            final BillingActivity self = this;

            // Leverage queryProductDetails to build a properly formatted purchase flow request.
            billingClient.f(params, new y0.f_2() {
                @Override
                public void a(BillingResult result, List details) {
                    // The flow starts only when at least one ProductDetails comes back, using the
                    // first of them. No details means nothing happens and no message is shown.
                    if(details != null && details.size() > 0) {
                        ProductDetails detail = (ProductDetails)details.get(0);

                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                        productDetailsParamsList.add(
                                BillingFlowParams.ProductDetailsParams.a()
                                        .b(detail)
                                        .a()
                        );

                        BillingFlowParams billingFlowParams = BillingFlowParams.a()
                                .b(productDetailsParamsList)
                                .a();
                                
                        billingClient.d(self, billingFlowParams);
                    }
                }
            });
        }
        catch (Exception e) {
            // Any exception thrown while setting up, such as an uninitialised client, shows this
            // toast.
            app.showToastText("You cannot complete your purchase now. Please try again later.");
            e.printStackTrace();
        }
    }

    public void refreshPurchases() {
        // Check not too often
        if (System.currentTimeMillis() - lastQueryMillis < 1000) return;
        lastQueryMillis = System.currentTimeMillis();

        billingClient.g(y0.i_2.a().b("inapp").a(), new y0.g_2() {
            @Override
            public void a(BillingResult billingResult, List purchases) {
                if(billingResult != null && billingResult.b() == 0) {
                    //If purchases list is null then there is no purchase
                    if (purchases == null)
                        return;
                
                    // Stops at the first purchase that matches. If none match, or the list is
                    // empty, premiumChecked is set and the not-owned state is applied. A null list
                    // returns before either, so premiumChecked stays false.
                    if (!purchases.isEmpty()) {
                        for (Purchase purchase : (List<Purchase>) purchases){
                            if (purchase.c().contains(app.productId) && purchase.d() == 1) {
                                onPurchaseUpdated(true, purchase);
                                return;
                            }
                        }
                    }
                    
                    app.premiumChecked = true;
                    onPurchaseUpdated(false, null);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        BaseApplication app = (BaseApplication) getApplication();

        // Only query if main activity
        if (this.getClass().getName().contains("MainActivity"))
            refreshPurchases();

        // Offered only when a dismissal was stamped less than 1000 ms ago and settings exist. The
        // stamp is reset so the reminder appears once, 500 ms later.
        if(app.lastInterstitialDismissMillis > 0 && (System.currentTimeMillis() - app.lastInterstitialDismissMillis) < 1000 && settings != null) {
            app.lastInterstitialDismissMillis = 0;
            final BillingActivity activity = this;

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ReminderDialog reminder = new ReminderDialog();
                    reminder.showReminder(activity, app, settings, new ReminderDialog.ReminderCallback() {
                        @Override
                        public void onAction() {
                            // The local app shadows the field, so the product id is read from the
                            // field, which initBilling sets.
                            queryAndBuy(BillingActivity.this.app.productId, "inapp");
                        }
                    });
                }
            }, 500);
        }
        else new PostConsentHandler().handle(this, app, settings);
    }
}
