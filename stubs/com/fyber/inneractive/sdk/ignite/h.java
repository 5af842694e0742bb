// Stand-in for the Fyber SDK's Ignite class h, which the project only passes on.
package com.fyber.inneractive.sdk.ignite;

public class h {
}
