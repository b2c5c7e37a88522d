// Stand-in for the Smaato SDK's banner dimensions (no registry serves the SDK).
package com.smaato.soma;

public enum AdDimension {
    DEFAULT
}
