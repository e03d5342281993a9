// Stand-in for the ads SDK's ad listener, which is not served: no ad loads here, so only
// onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
