// Stand-in for the Mobvista SDK's ad frame. No frame ever loads.
package com.mobvista.msdk.out;

public class Frame {
}
