// Stand-in for the ads SDK's AdRequest, compiled with the app: no ad service is reached here,
// and the stand-in ads load whatever the request names.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * The device id is ignored here, unlike the ads SDK, which sends test ads to that device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
