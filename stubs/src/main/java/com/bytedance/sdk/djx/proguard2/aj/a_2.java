// Stand-in for a content SDK callback type; the app implements it with no members.
package com.bytedance.sdk.djx.proguard2.aj;

public interface a_2 {
}
