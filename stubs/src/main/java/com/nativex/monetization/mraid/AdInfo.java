// Stand-in for the NativeX SDK's ad info (no registry serves the SDK); a type only.
package com.nativex.monetization.mraid;

public class AdInfo {
}
