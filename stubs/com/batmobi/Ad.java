// Stand-in for the Batmobi SDK's ad. No ad ever loads.
package com.batmobi;

public class Ad {
}
