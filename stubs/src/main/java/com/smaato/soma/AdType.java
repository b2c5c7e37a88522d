// Stand-in for the Smaato SDK's ad types (no registry serves the SDK).
package com.smaato.soma;

public enum AdType {
    ALL
}
