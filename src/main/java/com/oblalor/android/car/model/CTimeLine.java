/*
 * Holds one time slot's display data as a serializable bean: the slot text, its period, a fullness
 * flag and a past flag, all kept as strings with public fields and matching getters and setters.
 */
package com.oblalor.android.car.model;

import java.io.Serializable;

/**
 * 表示某一时间段的状态（现时间段,已过时间段或未到达时间段)
 */
public class CTimeLine implements Serializable
{
    /**
     * Fixed so instances serialized earlier still deserialize after the class changes.
     */
    private static final long serialVersionUID = 2292216227040071215L;

    /**
     * 时间段的值（例如：08:00-09:00）
     */
    public String timeline;

    /**
     * 时段类型 (上午或下午)
     */
    public String peroid;

    /**
     * Stored as a string, so any check on it compares text rather than a boolean value.
     */
    public String isFull;

    /**
     * true :已过时间段/false:现在或未到达时间段
     */
    public String isPast;

    public String getTimeline()
    {
        return timeline;
    }

    public void setTimeline(String timeline)
    {
        this.timeline = timeline;
    }

    public String getPeroid()
    {
        return peroid;
    }

    public void setPeroid(String peroid)
    {
        this.peroid = peroid;
    }

    public String getIsFull()
    {
        return isFull;
    }

    public void setIsFull(String isFull)
    {
        this.isFull = isFull;
    }

    public String getIsPast()
    {
        return isPast;
    }

    public void setIsPast(String isPast)
    {
        this.isPast = isPast;
    }

    @Override
    public String toString()
    {
        return "CTimeLine{" +
               "timeline='" + timeline + '\'' +
               ", peroid='" + peroid + '\'' +
               ", isFull='" + isFull + '\'' +
               ", isPast='" + isPast + '\'' +
               '}';
    }
}
