/*
 * Pairs a page's finish time in milliseconds with its formatted text.
 */
package com.valnevan.zeitungskiosk;

class Timestamp {
	public long timestamp;
	public String timestring;

}
