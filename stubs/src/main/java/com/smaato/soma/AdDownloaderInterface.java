// Stand-in for the Smaato SDK's ad downloader type (no registry serves the SDK).
package com.smaato.soma;

public interface AdDownloaderInterface {
}
