package com.inapp.billing.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for Play billing's IInAppBillingService interface (no Play Store here to bind to): a
 * binder that holds no such service locally gives none.
 */
public interface IInAppBillingService extends IInterface {
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    abstract class Stub {
        /**
         * Remote binders give null here; a real AIDL stub wraps them in a proxy.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface local = binder.queryLocalInterface(IInAppBillingService.class.getName());
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }
    }
}
