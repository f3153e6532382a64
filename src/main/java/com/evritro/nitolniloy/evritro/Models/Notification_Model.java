/*
 * Holds one notification's ID, type, title and message as strings, plus an int read flag. The
 * class is Serializable, so the whole notification can be passed as one object. Values stay as
 * constructed unless a setter changes them, and toString renders all five fields on one line.
 */
package com.evritro.nitolniloy.evritro.Models;

import java.io.Serializable;

public class Notification_Model  implements Serializable {
    String NotificationID,NotificationType,
            NotificationTitle,NotificationMessage;
    /**
     * Stored as an int rather than a boolean, so it can hold any integer; this class gives no
     * meaning to particular values.
     */
    int NotificationIsRead;

    /**
     * This is the only constructor, so every instance starts with all five values set.
     */
    public Notification_Model(String notificationID, String notificationType,
                              String notificationTitle, String notificationMessage, int notificationIsRead) {
        NotificationID = notificationID;
        NotificationType = notificationType;
        NotificationTitle = notificationTitle;
        NotificationMessage = notificationMessage;
        NotificationIsRead = notificationIsRead;
    }

    public String getNotificationID() {
        return NotificationID;
    }

    public void setNotificationID(String notificationID) {
        NotificationID = notificationID;
    }

    public String getNotificationType() {
        return NotificationType;
    }

    public void setNotificationType(String notificationType) {
        NotificationType = notificationType;
    }

    public String getNotificationTitle() {
        return NotificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        NotificationTitle = notificationTitle;
    }

    public String getNotificationMessage() {
        return NotificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        NotificationMessage = notificationMessage;
    }

    public int getNotificationIsRead() {
        return NotificationIsRead;
    }

    public void setNotificationIsRead(int notificationIsRead) {
        NotificationIsRead = notificationIsRead;
    }

    @Override
    public String toString() {
        // String fields are printed in single quotes and the read flag without quotes. For ID "7",
        // type "trip", title "T", message "M" and flag 0, the result is
        // Notification_Model{NotificationID='7', NotificationType='trip', NotificationTitle='T',
        // NotificationMessage='M', NotificationIsRead=0}. A null field prints as 'null'.
        return "Notification_Model{" +
                "NotificationID='" + NotificationID + '\'' +
                ", NotificationType='" + NotificationType + '\'' +
                ", NotificationTitle='" + NotificationTitle + '\'' +
                ", NotificationMessage='" + NotificationMessage + '\'' +
                ", NotificationIsRead=" + NotificationIsRead +
                '}';
    }
}
