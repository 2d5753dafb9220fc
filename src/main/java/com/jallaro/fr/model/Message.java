/*
 * Holds one chat message with its sender's name and photo, message type, optional file URL, and
 * read and edited flags stored as ints.
 */
package com.jallaro.fr.model;

public class Message {

    public int id;
    public int chat_id;
    public int sender_id;
    public String sender_name;
    public String sender_profile_photo;

    public String message;
    public String message_type;
    public String file_url;
    public int is_read;
    public int is_edited;
    public String created_at;
}
