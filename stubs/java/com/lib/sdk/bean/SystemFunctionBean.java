// Stand-in for the vendor SDK's "SystemFunction" config bean (com.lib.sdk.bean).
package com.lib.sdk.bean;

public class SystemFunctionBean {
    public OtherFunction OtherFunction;

    public static class OtherFunction {
        public boolean SupportLowLuxMode;
        public boolean SupportPTZTour;
    }
}
