/*
 * Carries a person's name, id, points and time stamp, all fixed at construction, plus a picture
 * link and bitmap that are set afterwards. There is no setter for points, so a changed count needs
 * a new User, as the tests build before calling updateUserPoints.
 */
package com.alrotia.notebornrijschool.objectclasses;

import android.graphics.Bitmap;

import java.util.Date;

public class User {
    private String name;
    private String id;
    private int points;
    private Date timestamp;
    /**
     * Both stay null until setFbpic or setBitmap is called.
     */
    private String fbpic;
    private Bitmap bitmap;

    public User(String name, String id, int points, Date timestamp) {
        this.name = name;
        this.id = id;
        this.points = points;
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public int getPoints() {
        return points;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getFbpic() {
        return fbpic;
    }

    public void setFbpic(String fbpic) {
        this.fbpic = fbpic;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
