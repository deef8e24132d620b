package app.feature.attendance.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ClockInRecord {

    @JSONField(name = "point")
    public long point;

    @JSONField(name = "currentClockInType")
    public int clockInType;

    @JSONField(name = "isOvertime")
    public int overtime;

    @JSONField(name = "access")
    public int access;

    @JSONField(name = "timeSlot")
    public int timeSlot = -1;
}
