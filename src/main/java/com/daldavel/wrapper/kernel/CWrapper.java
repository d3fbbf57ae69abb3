/*
 * Holds no state; its only member is an empty public constructor.
 */
package com.daldavel.wrapper.kernel;

public class CWrapper {
	public CWrapper() {
	}
}
