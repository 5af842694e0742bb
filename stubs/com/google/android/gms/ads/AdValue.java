// Stand-in for the Google Mobile Ads SDK's AdValue (com.google.android.gms.ads.AdValue): the value of one impression.
package com.google.android.gms.ads;

public class AdValue {
    private final long valueMicros;

    public AdValue(long valueMicros) {
        this.valueMicros = valueMicros;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
