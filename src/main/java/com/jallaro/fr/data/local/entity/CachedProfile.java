/*
 * Room row in cached_profile holding one user's profile, keyed by id. It keeps personal and church
 * details, an optional map position and a show_ boolean per field, which are the profile's
 * visibility flags.
 */
package com.jallaro.fr.data.local.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity storing a user profile, including its visibility flags.
 */
@Entity(tableName = "cached_profile")
public class CachedProfile {

    @PrimaryKey
    public int id;

    public String firstname;
    public String lastname;
    public String email;
    public String profile_photo;
    public String cover_photo;
    public String role;
    public String baptism_date;
    public String birth_date;
    public String birth_place;
    public String church;
    public String created_at;
    public String updated_at;
    public String phone;
    public String gender;
    public String country;
    public String city;
    public String bio;
    /**
     * Boxed Double and Boolean columns, here and for baptism, can hold null, unlike the primitive
     * show_ flags and cached_at. Room stores those primitive columns as non-null values.
     */
    public Double latitude;
    public Double longitude;
    public java.lang.String spiritual_journey;
    public String conversion_date;
    public Boolean baptism;

    public boolean show_email;
    public boolean show_phone;
    public boolean show_gender;
    public boolean show_country;
    public boolean show_city;
    public boolean show_birth_date;
    public boolean show_birth_place;
    public boolean show_spiritual_journey;
    public boolean show_baptism;
    public boolean show_conversion_date;
    public boolean show_church;
    public boolean show_profile_photo;

    public long cached_at;
}
