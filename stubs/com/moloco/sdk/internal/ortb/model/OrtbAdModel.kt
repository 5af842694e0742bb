// Stand-in for the Moloco SDK's ad model (not served): a plain class; nothing reads it here.
package com.moloco.sdk.internal.ortb.model

class OrtbAdModel
