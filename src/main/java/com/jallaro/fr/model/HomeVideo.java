package com.jallaro.fr.model;

/**
 * Modèle pour une vidéo de la page Home.
 */
public class HomeVideo {
    /**
     * Plain holder; fields stay null or 0 until assigned.
     */
    public int    id;
    public String youtube_video_id;  // ID de la vidéo YouTube
    public String title;
    public String description;
    public String created_at;
}
