// Stand-in for the vendor SDK's reply payload (com.lib); see README "Stand-ins".
package com.lib;

public class MsgContent {
    public String str;
    public byte[] pData;
    public int arg3;
    public int seq;
    public int sender;
}
