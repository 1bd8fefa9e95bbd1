/*
 * Fetches and updates user records on a remote API by running network tasks and blocking on their
 * results. getUsers and getUser turn JSON arrays of name, id, points and timestamp fields into
 * User objects. checkIfUserExists searches a fresh getUsers listing. newUser and updateUserPoints
 * send URL-encoded query strings through QueryExec and return whether the server answered with a
 * 2xx status, sharing the result field.
 */
package com.alrotia.notebornrijschool.utils;

import android.net.Uri;
import android.util.Log;

import com.alrotia.notebornrijschool.objectclasses.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class Database {
    /**
     * Receives every user parsed by getUsers as well as the list getUsers returns;
     * checkIfUserExists replaces it with that returned list.
     */
    public ArrayList<User> users = new ArrayList<User>();
    /**
     * Holds the last write outcome; newUser and updateUserPoints both store into it before
     * returning it.
     */
    private boolean result = false;

    public ArrayList<User> getUsers()
    {
        ArrayList<User> usertemp = new ArrayList<User>();
        try {

            // Blocks until GetJSON finishes, then walks each element; any failure outside the
            // per-entry parse catch ends the loop, and the users collected so far are returned.
            JSONArray jsonArray = new GetJSON().execute("getAllUsers.php").get();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json_data = jsonArray.getJSONObject(i);
                String timestamp = json_data.getString("timestamp");
                // Timestamps must fit this pattern exactly; an entry whose timestamp fails to
                // parse is logged and skipped while the rest are kept.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try
                {
                    Date date = format.parse(timestamp);
                    System.out.println(date);
                    User user = new User(json_data.getString("name"), json_data.getString("id"), json_data.getInt("points"), date);
                    usertemp.add(user);
                    users.add(user);
                }
                catch(ParseException e)
                {
                    e.printStackTrace();
                }
            }
            return usertemp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return usertemp;
    }

    public Boolean newUser(User user)
    {
        String nametemp = encodeURL(user.getName());
        String idtemp = encodeURL(user.getId());
        // New users are registered with this fixed timestamp, encoded like the name and id so its
        // space and colons survive in the query string.
        String timetemp = encodeURL("0000-00-00 00:00:00");

        try {

            // Blocks on the task; QueryExec yields true only for a 2xx response.
            result = new QueryExec().execute("newUser.php?name=" + nametemp + "&id=" + idtemp + "&timestamp=" + timetemp).get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String encodeURL(String string)
    {
        // Percent-encodes reserved characters so values can be concatenated safely into query
        // strings.
        return Uri.encode(string);
    }

    public Boolean updateUserPoints(User user)
    {
        Log.i("UPDATEUSERPOINTS", "updating user points");
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String localtime = encodeURL(format.format(new Date()));

            // Sends a point count one higher than the User holds, e.g. 4 becomes 5, with the
            // current local time; the User object itself is not changed.
            result = new QueryExec().execute("updateUserPoints.php?id=" + encodeURL(user.getId()) + "&timestamp=" + localtime + "&points=" + (user.getPoints()+1)).get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        Log.i("UPDATEUSERPOINTS", "updated succesfully");
        return result;
    }

    public Boolean checkIfUserExists(String ID)
    {
        // Reloads the full list from the server on every call and compares ids by exact string
        // equality.
        users = getUsers();
        for(User user : users)
        {
            if(user.getId().equals(ID))
            {
                return true;
            }
        }
        return false;
    }

    public User getUser(String ID)
    {
        Log.i("GET USER", "getting user from database...");
        User usertemp = null;
        try {

            // The id is encoded before being appended; a null array means no data came back, so
            // null is returned.
            JSONArray jsonArray = new GetJSON().execute("getUser.php?id=" + encodeURL(ID)).get();

            if(jsonArray == null)
            {
                Log.e("GET USER", "JSON IS NULL");
                return usertemp;
            }

            // The last entry that parses successfully wins
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json_data = jsonArray.getJSONObject(i);
                String timestamp = json_data.getString("timestamp");
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try
                {
                    // The formatted current time is only printed; the stored date comes from the
                    // entry's own timestamp.
                    String localtime = format.format(new Date());

                    System.out.println(localtime);

                    Date date = format.parse(timestamp);
                    usertemp = new User(json_data.getString("name"), json_data.getString("id"), json_data.getInt("points"), date);
                }
                catch(ParseException e)
                {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when nothing parsed or an exception occurred.
        return usertemp;
    }

}
