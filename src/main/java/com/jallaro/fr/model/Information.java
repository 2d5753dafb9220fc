/*
 * Carries the app's general texts: welcome message, about text, video link and donation text.
 */
package com.jallaro.fr.model;

public class Information {

    public int id;
    public String text_welcome;
    public String about;
    public String youtube_link;
    public String donate;
}
