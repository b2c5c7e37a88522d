// Stand-in for the Woobi SDK's ad types (no registry serves the SDK).
package com.woobi.model;

public enum WoobiAdType {
    VIDEO, APP_INSTALL, AUTO_SELECT
}
