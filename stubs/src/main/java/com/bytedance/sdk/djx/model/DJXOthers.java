// Stand-in for the content SDK's extra result data; the app reads none of it.
package com.bytedance.sdk.djx.model;

public class DJXOthers {
}
