// Stand-in for the Mintegral SDK's Frame (not served here): only passed along.
package com.mbridge.msdk.out;

public class Frame {
}
