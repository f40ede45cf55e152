package com.briroto.android.rpc;

import com.briroto.android.core.GCommon;

/**
 * One link to another device: the protocol spoken over it and the brand set for it.
 */
public interface GConnection extends GCommon
{
    GRpcProtocol getProtocol();

    String getBrand();

    void setBrand(String brand);
}
