/*
 * Reply with a success flag, a message and a group name and icon_url.
 */
package com.jallaro.fr.network.dto;

public class UpdateGroupResponse {
    public boolean success;
    public String message;
    public String name;
    public String icon_url;
}
