// Stand-in for the ads SDK's RewardItem, compiled with the app: the app reads nothing from it.
package com.google.android.gms.ads.reward;

/**
 * Empty here; the SDK's RewardItem has getType and getAmount.
 */
public interface RewardItem {
}
