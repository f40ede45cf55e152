package com.briroto.android.rpc;

/**
 * Error texts of the remote calls.
 */
class RpcErrors
{
    public static String INVALID_BODY()
    {
        return "invalid_body";
    }

    public static String INVALID_ACTION()
    {
        return "invalid_action";
    }

    public static String INVITE_CODE_NOT_FOUND()
    {
        return "invite_code_not_found";
    }
}
