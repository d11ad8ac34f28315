/*
 * Holds an image URL template and fills its quality slot with the lowercase name of the chosen
 * Quality.
 */
package it.qualebex.qualebex.core.models.content.multimedia;

import java.io.Serializable;

public class ContentImage implements Serializable
{
    // the served image names carry a quality slot "{q}", e.g. img_7_{q}.jpg
    public enum Quality { LOW, MID, HIGH }

    private final String url;

    public ContentImage(String url)
    {
        this.url = url;
    }

    public String getUrl() { return url; }

    public String getLandscape(Quality quality)
    {
        // MID turns img_7_{q}.jpg into img_7_mid.jpg, and a null url gives null.
        return url == null ? null : url.replace("{q}", quality.name().toLowerCase());
    }
}
