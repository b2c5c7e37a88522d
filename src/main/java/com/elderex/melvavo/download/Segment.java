package com.elderex.melvavo.download;

public final class Segment {

	public volatile int state = 0;
	public volatile int kind = 0;
	public volatile int attempts = 0;
	public volatile int slot = 0;
	public Segment next = null;

	public volatile long startOffset = 0;
	public volatile long position = 0;
	public volatile long endOffset = 0;
	public volatile long bytesDone = 0;
}
