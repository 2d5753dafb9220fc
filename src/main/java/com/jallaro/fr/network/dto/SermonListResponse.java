/*
 * Reply carrying both a SermonAlbum list and a Sermon list, alongside the success flag and the
 * message.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.Sermon;
import com.jallaro.fr.model.SermonAlbum;

import java.util.List;

public class SermonListResponse {
    public boolean success;
    public String message;
    public List<SermonAlbum> albums;
    public List<Sermon> sermons;
}
