// Stand-in for the Mobvista SDK's ad campaign. No campaign ever loads.
package com.mobvista.msdk.out;

public class Campaign {
}
