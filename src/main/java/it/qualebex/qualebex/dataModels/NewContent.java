/*
 * Keeps one upload form row: a fixed id, kind, label and required flag, plus a value and a
 * description that the user edits. Both setters turn null into an empty string, so value and
 * description are never null. The position parsing and the fill check can therefore use them
 * directly.
 */
package it.qualebex.qualebex.dataModels;

import com.google.android.gms.maps.model.LatLng;

/**
 * One row of an upload form: its kind, the label shown, and the value (and description) the user
 * gives it. contentId is the name the value is sent under.
 */
public class NewContent
{
    /** The kinds of form row; the row's view is tagged with it, and a tap reports it. */
    public enum ContentType
    {
        TEXT, DESCRIPTION, LABEL, CALENDAR, GPS, POSITION, POP_UP, SWITCH, DISCUSSION, SEND
    }

    private final String contentId;
    private final ContentType type;
    private final String title;
    private final boolean required;
    private String value = "";
    private String description = "";

    public NewContent(String contentId, ContentType type, String title, boolean required)
    {
        this.contentId = contentId;
        this.type = type;
        this.title = title;
        this.required = required;
    }

    public String getContentId() { return contentId; }

    public ContentType getType() { return type; }

    public String getTitle() { return title; }

    public boolean isRequired() { return required; }

    public String getValue() { return value; }

    public void setValue(String value) { this.value = value == null ? "" : value; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description == null ? "" : description; }

    /** The position a POSITION row's value ("latitude,longitude") holds, or null. */
    public LatLng getPosition()
    {
        // Examples: "45.5, 9.2" gives that position. "45.5" has one part, and so does "45.5,"
        // because split drops the trailing empty piece. "a,b" fails to parse. Those last three all
        // give null.
        String[] parts = value.split(",");
        if (parts.length != 2) return null;
        try {
            return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A required row is filled once it has a value (a switch row counts when it is on). */
    public boolean isFilled()
    {
        // Optional rows always count as filled. Required rows need a value that is not blank, so a
        // value of only spaces does not count.
        return !required || !value.trim().isEmpty();
    }
}
