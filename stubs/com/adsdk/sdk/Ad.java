// Stand-in for the MobFox ad SDK: serves no ads. Only the members mainActivity calls.
package com.adsdk.sdk;

public class Ad {
}
