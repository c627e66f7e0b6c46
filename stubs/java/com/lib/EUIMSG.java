// Stand-in for the vendor SDK's message ids (com.lib): the ones the stand-in's media and doorbell replies use.
package com.lib;

public class EUIMSG {
    /** A live stream started (arg1 < 0: failed); sender = play handle. */
    public static final int PLAY_START = 6001;
    /** First frame shown; sender = play handle, str = "width x height". */
    public static final int PLAY_BUFFER_END = 6002;
    /** Stream info; sender = play handle, str = "fps=..;bitrate=<bytes per second>". */
    public static final int PLAY_INFO = 6003;
    /** A talk link was made (arg1 < 0: failed); sender = talk handle. */
    public static final int TALK_START = 6010;
    /** A device woke up (arg1 < 0: failed); arg3 = its storage status. */
    public static final int DEV_WAKE_UP = 6020;
}
