// Stand-in for the CloudTech ads SDK's advanced native ad. No ad ever loads.
package com.cloudtech.ads.core;

public class CTAdvanceNative extends CTNative {
}
