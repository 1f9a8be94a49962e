/* Stand-in for Facebook Audience Network ads (not served): no ad is ever loaded. */
package com.facebook.ads;

public interface Ad {
}
