package com.briroto.android.rpc;

/**
 * A connection speaking the given protocol.
 */
public class Connection implements GConnection
{
    private final GRpcProtocol _protocol;
    private String _brand;

    public Connection(GRpcProtocol protocol)
    {
        _protocol = protocol;
    }

    public GRpcProtocol getProtocol()
    {
        return _protocol;
    }

    public String getBrand()
    {
        return _brand;
    }

    public void setBrand(String brand)
    {
        _brand = brand;
    }
}
