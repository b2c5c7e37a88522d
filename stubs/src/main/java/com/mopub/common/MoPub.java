// Stand-in for the MoPub SDK's main class (no registry serves the SDK); only probed with Class.forName.
package com.mopub.common;

public class MoPub {
}
