// Stand-in for the Google Mobile Ads SDK (no real ads).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {}
