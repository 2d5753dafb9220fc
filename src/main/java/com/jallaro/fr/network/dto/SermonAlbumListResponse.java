/*
 * Reply with a success flag, a message and a list of SermonAlbum entries.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.SermonAlbum;

import java.util.List;

public class SermonAlbumListResponse {
    public boolean success;
    public String message;
    public List<SermonAlbum> albums;
}
