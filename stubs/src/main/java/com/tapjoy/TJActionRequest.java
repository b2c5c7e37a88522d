// Stand-in for the Tapjoy SDK's action request (no registry serves the SDK); a type only.
package com.tapjoy;

public class TJActionRequest {
}
