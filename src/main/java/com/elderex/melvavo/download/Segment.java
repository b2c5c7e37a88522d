/*
 * Holds one byte range of a download: startOffset, endOffset (-1 meaning open-ended) and the next
 * write position.
 */
package com.elderex.melvavo.download;

public final class Segment {

	public volatile int state = 0;
	public volatile int index = 0;
	public volatile int bufferSize = 0;
	public volatile int readDelay = 0;
	public Segment next = null;

	public volatile long startOffset = 0;
	public volatile long position = 0;
	public volatile long endOffset = 0;
	public volatile long startedAt = 0;
}
