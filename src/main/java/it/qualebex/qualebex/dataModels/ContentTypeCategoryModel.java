/*
 * An immutable pair of strings for one add-content menu entry; both are stored as given, with no
 * null check.
 */
package it.qualebex.qualebex.dataModels;

/**
 * One entry of the add-content menu: the title shown and the name of the form it opens.
 */
public class ContentTypeCategoryModel
{
    private final String title;
    private final String name;

    public ContentTypeCategoryModel(String title, String name)
    {
        this.title = title;
        this.name = name;
    }

    public String getTitle() { return title; }

    public String getName() { return name; }
}
