// Stand-in for the Pangle SDK's PAGClientBidding (com.bytedance.sdk.openadsdk.api.PAGClientBidding): the win and loss notices.
package com.bytedance.sdk.openadsdk.api;

public interface PAGClientBidding {
    void win(Double price);

    void loss(Double price, String reason, String bidder);
}
