// Stand-in for the CloudTech ads SDK's native ad. No ad ever loads.
package com.cloudtech.ads.core;

public class CTNative {
}
