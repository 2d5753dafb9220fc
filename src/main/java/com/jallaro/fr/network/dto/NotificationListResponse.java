/*
 * Notification page with has_more, unread_count and total; unlike the other replies here it has no
 * message field.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.AppNotification;

import java.util.List;

public class NotificationListResponse {
    public boolean success;
    public List<AppNotification> notifications;
    public boolean has_more;
    public int unread_count;
    public int total;
}
