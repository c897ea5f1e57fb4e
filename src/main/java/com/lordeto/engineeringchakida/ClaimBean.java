/*
 * Plain bean for one points claim; the claim test reads its fields back from the database under
 * these same names, with the date as a nested object whose epoch millis sit at date/time.
 */
package com.lordeto.engineeringchakida;

import java.util.Date;

/** A claim of points, pushed under "Claim" by Earn. */
public class ClaimBean {

    private Date date;
    /**
     * In a pushed claim, points are the points claimed and total_points the total from before this
     * claim; the claim test stores 120 and 30, not 150.
     */
    private int points, total_points;
    private String name, mobile;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getTotal_points() {
        return total_points;
    }

    public void setTotal_points(int total_points) {
        this.total_points = total_points;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
