/*
 * Holds one weight log entry: weight, height in metric and feet and inches, target weight,
 * creation date and an optional note. The fields are public and set directly by callers. The
 * getters return them unchanged; BMIAdapter reads Weight, Created and Description.
 */
package de.fenbeza.aktiweight.classes;

import java.util.Date;

public class BMI {
    public int ID;
    public int UID;
    public double Height;
    public double Weight;
    public int Height_ft;
    public int Height_inch;
    public double DesiredWeight;
    public int Week;
    public Date Created;
    public Date LastModified;
    public int Year;
    public int Month;
    public int Day;
    public String Description;

    public BMI() {
    }

    public int getUID() {
        return this.UID;
    }

    public double getHeight() {
        return this.Height;
    }

    public double getWeight() {
        return this.Weight;
    }

    public double getDesiredWeight() {
        return this.DesiredWeight;
    }

    /**
     * Returns the int Week widened to double.
     */
    public double getWeek() {
        return this.Week;
    }

    public Date getCreated() {
        return this.Created;
    }

    public Date getLastModified() {
        return this.LastModified;
    }

    public int getYear() {
        return this.Year;
    }

    public String getDescription() {
        return this.Description;
    }
}
