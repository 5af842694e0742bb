// Stand-in for the Google Mobile Ads SDK's AdapterResponseInfo (com.google.android.gms.ads.AdapterResponseInfo):
// the adapter that filled a load, its credentials and (zzb) its latency in milliseconds.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdapterResponseInfo {
    private final String adapterClassName;
    private final Bundle credentials;
    private final long latencyMillis;

    public AdapterResponseInfo(String adapterClassName, Bundle credentials, long latencyMillis) {
        this.adapterClassName = adapterClassName;
        this.credentials = credentials;
        this.latencyMillis = latencyMillis;
    }

    public String getAdapterClassName() {
        return adapterClassName;
    }

    public Bundle getCredentials() {
        return credentials;
    }

    public long zzb() {
        return latencyMillis;
    }

    @Override
    public String toString() {
        return adapterClassName + " " + credentials + " " + latencyMillis + "ms";
    }
}
