/*
 * Sends a click, by selector, to one of nine actions on the target, casting it to the type that
 * branch expects; any selector outside 0 to 7 dismisses a walkthrough dialog. Three branches hand
 * the row's view tag to the holder's listener, cast to a content type or a channel, so the tag
 * must hold that type when the row is bound. The other branches navigate back, open the gallery,
 * choose the second upload row, start email sign-up, or return a picked map location to the
 * calling activity.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataHolder.ChannelHeaderHolder;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.GalleryActivity;
import it.qualebex.qualebex.ui.content.ToolbarViewController;
import it.qualebex.qualebex.ui.content.scroll.ImageHolder;
import it.qualebex.qualebex.ui.fragments.NewDiscussionUploadFragment;
import it.qualebex.qualebex.ui.fragments.SignUpFragment;
import it.qualebex.qualebex.ui.map.MapActivity;
import it.qualebex.qualebex.ui.tooltip.WalkthroughDialog;
import it.qualebex.qualebex.ui.views.UserRowView;

public final class NavigationClickListener2 implements View.OnClickListener {
    public final int selector;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                NewDiscussionAdapter.ContentFormHolder contentFormHolder = (NewDiscussionAdapter.ContentFormHolder) target;
                // TYPE_NULL keeps the field from taking typed text; the tap goes to the selection
                // listener instead.
                contentFormHolder.formInput.setInputType(InputType.TYPE_NULL);
                contentFormHolder.listener.onItemSelected((NewContent.ContentType)
                        contentFormHolder.itemView.getTag());
                return;
            case 1:
                NewProductAdapter.ContentLabelHolder contentLabelHolder = (NewProductAdapter.ContentLabelHolder) target;
                // Unlike the form holder branch, a label has no input to disable. The tag alone
                // tells the listener which content type was picked.
                contentLabelHolder.listener.onItemSelected((NewContent.ContentType)
                        contentLabelHolder.itemView.getTag());
                return;
            case 2:
                ChannelHeaderHolder channelHeaderHolder = (ChannelHeaderHolder) target;
                channelHeaderHolder.channelListener.onChannelClick((Channel)
                        channelHeaderHolder.itemView.getTag());
                return;
            case 3:
                ((ToolbarViewController) target).activity.onBackPressed();
                return;
            case 4:
                ImageHolder.ImageItem imageItem = (ImageHolder.ImageItem) target;
                // Opens the gallery with the item's images and videos, using the clicked view's
                // context rather than one stored on the item.
                GalleryActivity.start(imageItem.gallery, imageItem.videos, 0, view.getContext());
                return;
            case 5:
                NewDiscussionUploadFragment fragment = (NewDiscussionUploadFragment) target;
                // Counterpart of the first-row reset: row 1 is recorded and, after both radios are
                // cleared, only the second row is checked.
                fragment.selectedRow.set(1);
                UserRowView selectedView = fragment.secondRow;
                fragment.firstRow.setRadioChecked(false);
                fragment.secondRow.setRadioChecked(false);
                selectedView.setRadioChecked(true);
                return;
            case 6:
                ((SignUpFragment) target).eventListener.signUpWithEmail();
                return;
            case 7:
                MapActivity mapActivity = (MapActivity) target;
                // Packs the shown address text and the selected coordinates into the result intent
                // under these three keys. selectedLatLng must already be set, since its fields are
                // read directly. The result is set before finish so that it reaches the caller.
                Intent data = new Intent();
                data.putExtra("activity.loc.picker.address", mapActivity.addressView.getText().toString());
                data.putExtra("activity.loc.picker.latitude", mapActivity.selectedLatLng.latitude);
                data.putExtra("activity.loc.picker.longitude", mapActivity.selectedLatLng.longitude);
                mapActivity.setResult(Activity.RESULT_OK, data);
                mapActivity.finish();
                return;
            default:
                WalkthroughDialog walkthroughDialog = (WalkthroughDialog) target;
                walkthroughDialog.dismiss();
                // The static event hook may be unset, so it is checked for null and fired only
                // after the dialog is dismissed.
                WalkthroughDialog.WalkthroughDialogEvent event = WalkthroughDialog.dialogEvent;
                if (event != null) {
                    event.onDismiss();
                }
                return;
        }
    }

    public NavigationClickListener2(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }
}
