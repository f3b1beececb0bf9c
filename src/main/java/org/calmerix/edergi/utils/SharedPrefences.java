/*
 * Saves every profile field as a string in one editor, so all keys are committed together.
 * AccountTest reads "id", "name" and "birthdate" back from the same file, using "" as the default
 * for a missing key.
 */
package org.calmerix.edergi.utils;

import android.content.Context;

/**
 * The logged-in member's profile, kept in the "login" preferences. An "id" there means logged in.
 */
public class SharedPrefences {

    /**
     * Each value is stored as given. A null value makes putString act as remove, so a later read
     * falls back to its default: for example, a null id reads back as "" in the tests, the same as
     * logged out.
     */
    public static void setLogin(Context context, String id, String email, String phone, String activation,
                                String memberDate, String lastLogin, String gender, String birthdate,
                                String picture, String education, String job, String name, String brandId,
                                String isSubs, String startDate, String endDate, String genderId,
                                String cityId, String educationId, String jobId, String city) {
        // Mode 0 is private. commit writes synchronously, and the boolean it returns is not used.
        context.getSharedPreferences("login", 0).edit()
                .putString("id", id)
                .putString("email", email)
                .putString("phone", phone)
                .putString("activation", activation)
                .putString("memberDate", memberDate)
                .putString("lastLogin", lastLogin)
                .putString("gender", gender)
                .putString("birthdate", birthdate)
                .putString("picture", picture)
                .putString("education", education)
                .putString("job", job)
                .putString("name", name)
                .putString("brandId", brandId)
                .putString("isSubs", isSubs)
                .putString("startDate", startDate)
                .putString("endDate", endDate)
                .putString("genderId", genderId)
                .putString("cityId", cityId)
                .putString("educationId", educationId)
                .putString("jobId", jobId)
                .putString("city", city)
                .commit();
    }
}
