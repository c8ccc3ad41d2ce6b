// Stand-in for the Smart AdServer SDK: serves no ads. Only the members mainActivity calls.
package com.smartadserver.android.library.model;

public class SASAdElement {
}
