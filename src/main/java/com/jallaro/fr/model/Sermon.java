/*
 * Describes one sermon audio item with its album, type, audio URL, thumbnail, listen count and
 * creator ID.
 */
package com.jallaro.fr.model;

public class Sermon {
    public int id;
    public int album_id;
    public String album_title;
    public String title;
    public String description;
    public String type;
    public String audio_url;
    public String thumbnail;
    public int listen_count;
    public String created_at;
    public int created_by; // user id du créateur
}
