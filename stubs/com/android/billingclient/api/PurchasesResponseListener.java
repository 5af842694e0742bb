// Stand-in for Google Play Billing's PurchasesResponseListener: the project implements none of its methods.
package com.android.billingclient.api;

public interface PurchasesResponseListener {
}
