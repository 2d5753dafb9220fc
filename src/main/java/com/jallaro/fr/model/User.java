/*
 * Holds a user's full profile: identity and contact fields, role and member status, personal and
 * church details, baptism and conversion dates, location, cover photo, a block flag and
 * timestamps. A separate boolean for each optional field says whether that field is shown to
 * others.
 */
package com.jallaro.fr.model;

public class User {

    public int id;

    public String firstname;
    public String lastname;
    public String phone;
    public String email;
    public String profile_photo;

    public String role;
    public String member_status;

    public String bio;
    public String spiritual_journey;
    public String birth_date;
    public String birth_place;
    public String gender;
    public String city;
    public String country;
    public String church;

    /**
     * The boxed Boolean and Double fields can hold null, so an unset baptism state or location
     * stays distinct from false or zero, which the primitive show_ flags cannot express.
     */
    public Boolean baptism;
    public String baptism_date;
    public String conversion_date;
    public Double latitude;

    public Double longitude;
    public String cover_photo;

    // Privacy settings
    public boolean show_phone;
    public boolean show_email;
    public boolean show_gender;
    public boolean show_birth_date;
    public boolean show_birth_place;
    public boolean show_city;
    public boolean show_country;
    public boolean show_church;
    public boolean show_spiritual_journey;
    public boolean show_baptism;
    public boolean show_conversion_date;
    public boolean show_profile_photo;

    // Admin
    public boolean is_blocked;

    public String created_at;
    public String updated_at;
}
