// Stand-in for the Moloco SDK's tracked button types (not served).
package com.moloco.sdk.xenoss.sdkdevkit.android.core.services.tracking.buttons

object ButtonTypes {
    enum class ButtonType { CLOSE, SKIP }
}
