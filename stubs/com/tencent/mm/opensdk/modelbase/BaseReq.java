// Stand-in for the WeChat Open SDK client (the WeChat app cannot be had here).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
