// Stand-in for the Batmobi SDK's ad. No ad ever loads.
package com.batamobi;

public class Ad {
}
