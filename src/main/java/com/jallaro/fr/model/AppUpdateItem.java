/*
 * Carries one app update record: version name, download link and creation time.
 */
package com.jallaro.fr.model;

public class AppUpdateItem {
    public int id;
    public String version_name;
    public String download_link;  // URL de téléchargement
    public String created_at;
}
