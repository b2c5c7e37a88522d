// Stand-in for the Smaato SDK's receive failure (no registry serves the SDK).
package com.smaato.soma.exception;

public class AdReceiveFailed extends Exception {
}
