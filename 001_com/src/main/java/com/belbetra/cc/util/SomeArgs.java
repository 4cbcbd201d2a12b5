/*
 * Only public fields and no methods: the sender fills a holder and the receiver reads it, and more
 * holders hang from next when twelve slots are too few.
 */
package com.belbetra.cc.util;

/**
 * Holder for the arguments of a message or callback. The object slots arg1..arg6 and the int slots
 * argi1..argi6 have no fixed meaning: sender and receiver of each message agree on them.
 */
public class SomeArgs {
	public Object arg1;
	public Object arg2;
	public Object arg3;
	public Object arg4;
	public Object arg5;
	public Object arg6;

	public int argi1;
	public int argi2;
	public int argi3;
	public int argi4;
	public int argi5;
	public int argi6;

	/** Further arguments chained behind these. */
	public SomeArgs next;
}
