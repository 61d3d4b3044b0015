/*
 * Plain holder for a user's profile values. Fields are public and keep Java defaults until
 * assigned; each getter returns its field unchanged.
 */
package de.fenbeza.aktiweight.classes;

import java.util.Date;

public class User {
    public int ID;
    public int UID;
    public Date Birthday;
    public int Gender;
    public int Purchased;

    public User(){
    }

    public int getID() {
        return this.ID;
    }

    public int getUID() {
        return this.UID;
    }

    public Date getBirthday() {
        return this.Birthday;
    }

    public int getGender() {
        return this.Gender;
    }

    public int getPurchased() {
        return this.Purchased;
    }
}
