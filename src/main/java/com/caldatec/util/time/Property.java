/*
 * Four int accessors, min, max, value and count, with no behaviour defined here.
 */
package com.caldatec.util.time;

public interface Property {

	public int min();

	public int max();

	public int value();

	public int count();
}
