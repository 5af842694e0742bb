// Stand-in for the AdMob mediation adapter's BigoAdsCustomEvent (com.google.ads.mediation.bigoads): only its class name is read.
package com.google.ads.mediation.bigoads;

public class BigoAdsCustomEvent {
}
