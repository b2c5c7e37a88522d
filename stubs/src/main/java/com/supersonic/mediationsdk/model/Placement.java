// Stand-in for the Supersonic SDK's placement (no registry serves the SDK); a type only.
package com.supersonic.mediationsdk.model;

public class Placement {
}
