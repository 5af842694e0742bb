// Stand-in for the InMobi SDK's class Y9, which the project only holds a reference to.
package com.inmobi.media;

public class Y9 {
}
