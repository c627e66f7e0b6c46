package com.sydevia.data;

import java.io.Serializable;

/** A voice record the feeder keeps, played at a feeding. */
public class FeedingRecordManagerData implements Serializable {
    public String RecordName;
    public String RecordDate;
    public String RecordTime;
}
