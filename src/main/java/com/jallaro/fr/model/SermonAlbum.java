/*
 * Holds one sermon album's title, thumbnail, description and creation data, plus an isCreateItem
 * flag.
 */
package com.jallaro.fr.model;

public class SermonAlbum {
    public int id;
    public String title;
    public String thumbnail;
    public String description;
    public String created_at;
    public int created_by;

    public boolean isCreateItem;
}
