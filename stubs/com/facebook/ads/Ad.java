// Stand-in for the Facebook Audience Network SDK's Ad type. No ad ever loads.
package com.facebook.ads;

public interface Ad {
}
