/*
 * Only carries a CNToolbar reference in a public final field; nothing here acts on it.
 */
package listeners;

import it.qualebex.qualebex.ui.utils.CNToolbar;

/**
 * Holds a toolbar whose title is applied again once its container has been laid out (posted as
 * an ActivityRunnable by {@link CNToolbar}).
 */
public final class GoogleUserDataListener
{
    public final CNToolbar toolbarController;

    public GoogleUserDataListener(CNToolbar toolbarController)
    {
        this.toolbarController = toolbarController;
    }
}
