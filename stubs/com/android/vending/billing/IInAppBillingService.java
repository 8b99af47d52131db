/*
 * Stand-in for the store's in-app billing service interface, which can't be had here. A billing
 * service is not rebuilt: this one answers as a store where nothing is paid. Billing is reported
 * unsupported, no product has details, nothing is owned, no purchase can start and nothing can be
 * consumed. Only the members the game calls are present.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService {

    int RESULT_BILLING_UNAVAILABLE = 3;
    int RESULT_ITEM_NOT_OWNED = 8;

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken)
            throws RemoteException;

    /** Gives the unpaid store whatever binder the connection hands over. */
    abstract class Stub {

        /**
         * The binder is ignored here. The generated stub's asInterface gives null for a null
         * binder and otherwise a proxy that forwards each call to the remote service.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            return new Unpaid();
        }
    }

    /** The store as this stand-in answers it: billing unavailable, nothing owned. */
    class Unpaid implements IInAppBillingService {

        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return RESULT_BILLING_UNAVAILABLE;
        }

        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            return answer;
        }

        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            return answer;
        }

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            return answer;
        }

        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return RESULT_ITEM_NOT_OWNED;
        }
    }
}
