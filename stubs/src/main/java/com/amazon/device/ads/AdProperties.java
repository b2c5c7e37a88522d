// Stand-in for the Amazon Mobile Ads SDK's ad properties (no registry serves the SDK); a type only.
package com.amazon.device.ads;

public class AdProperties {
}
