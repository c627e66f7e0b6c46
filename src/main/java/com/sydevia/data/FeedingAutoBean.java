package com.sydevia.data;

import java.io.Serializable;

/** One entry of the feeder's schedule. */
public class FeedingAutoBean implements Serializable {
    /** "HH:mm:ss" */
    public String autoFeedingTime;
    public int autoFeedingNum;
    /** 1 = enabled */
    public int autoFeedingOpen;
    public String RecDate;
    public String RecTime;
}
