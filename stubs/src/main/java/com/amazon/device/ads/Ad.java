// Stand-in for the Amazon Mobile Ads SDK's ad type (no registry serves the SDK).
package com.amazon.device.ads;

public interface Ad {
}
