/*
 * Stand-in for the ad SDK's AdRequest, which no registry serves: a request for a generic ad that
 * carries nothing. No ad is fetched.
 */
package com.google.ads;

/**
 * The SDK's request also takes settings such as keywords and test devices; this one has none.
 */
public class AdRequest {
}
