// Stand-in for the AdColony SDK's zone (no registry serves the SDK); a type only.
package com.adcolony.sdk;

public class AdColonyZone {
}
