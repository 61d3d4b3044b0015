// Stand-in for com.amazon.device.ads.Ad (Amazon Mobile Ads): an ad service stand-in that loads
// nothing and sends nothing. The type the stand-in's AdLayout hands back to its listener.
package com.amazon.device.ads;

public interface Ad {
}
