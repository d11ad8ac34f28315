/*
 * Binds one comment entry of a feed into a recycled list row: the constructor inflates the row and
 * looks up each child view once, and bind refills them from a FeedModel on every reuse. bind
 * builds the header from the source user's name, a styled reply phrase and either the target
 * user's name or a fixed site name. It then shows either the plain label (UB_USER entries) or the
 * commented content with its image, play badge and HTML-stripped text. Click listeners are
 * attached only when a feed click listener was given, and the relative date is set last.
 */
package it.qualebex.qualebex.ui.feed.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import android.view.LayoutInflater;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.CircularImageListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.activities.FeedItemClickListener;
import it.qualebex.qualebex.ui.feed.adapter.FeedAdapter;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.ui.utils.span.CustomTypefaceSpan;
import it.qualebex.qualebex.ui.views.QualeBexExpandTextView;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.ImageLoader;

import app.ui.listeners.ActionClickListener3;

import app.clicklisteners.ChannelProfileFilterGalleryClickListener;
import app.clicklisteners.SocialClickListener;
import app.clicklisteners.DeleteAccountClickListener;
import app.clicklisteners.CommentClickListener;
import app.clicklisteners.ChannelCommentDialogClickListener;
import app.clicklisteners.MapClickListener;

import org.jsoup.Jsoup;

public class FeedCommentHolder extends RecyclerView.ViewHolder {

	public static final int DEFAULT_FLAG = 0;

	public final AppCompatImageView profileImage;
	public final QualeBexTextView profileName;
	public final QualeBexTextView profilePlaceholderName;
	public final QualeBexExpandTextView userComment;
	public final AppCompatImageView commentContentImage;
	public final QualeBexTextView dateText;
	public final QualeBexTextView contentTitle;
	public final QualeBexTextView contentDescription;
	public final View profilePictureContainer;
	public final View commentsContainer;
	public final View contentContainer;
	public final View contentView;
	public final View commentImageContainer;
	public final View playButtonContainer;
	/**
	 * May be null; bind then attaches no click listeners at all.
	 */
	public final FeedAdapter.OnFeedClickListener onFeedClickListener;
	public final AppCompatImageView profileTopMenu;

	public FeedCommentHolder(ViewGroup parent, FeedAdapter.OnFeedClickListener feedClickListener) {
		// The row is inflated against the parent without attaching it, because RecyclerView adds
		// the view itself; passing the parent lets the layout params from the XML apply.
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_comment, parent, false));
		onFeedClickListener = feedClickListener;

		profilePictureContainer = itemView.findViewById(R.id.profile_picture_container);
		profileName = itemView.findViewById(R.id.profile_name);
		profilePlaceholderName = itemView.findViewById(R.id.profile_placeholder_name);
		profileImage = itemView.findViewById(R.id.profile_image);
		commentImageContainer = itemView.findViewById(R.id.feed_comment_image_container);
		commentContentImage = itemView.findViewById(R.id.feed_comment_content_image);
		playButtonContainer = itemView.findViewById(R.id.play_button_container);
		userComment = itemView.findViewById(R.id.feed_user_comment);
		commentsContainer = itemView.findViewById(R.id.comment_container);
		contentContainer = itemView.findViewById(R.id.feed_content_container);
		contentView = itemView.findViewById(R.id.feed_content);
		profileTopMenu = itemView.findViewById(R.id.profile_top_menu);
		dateText = itemView.findViewById(R.id.feed_date);
		// Title and description are searched under contentView, so they must be children of the
		// feed_content view, not merely of the row.
		contentTitle = contentView.findViewById(R.id.feed_comment_content_title);
		contentDescription = contentView.findViewById(R.id.feed_comment_content_description);
	}

	/**
	 * isLastItem only affects the colour of the fallback site name in the header.
	 */
	public void bind(final FeedModel feedModel, boolean isLastItem) {
		// With no source user, the avatar and placeholder keep the visibility and content they had
		// from the row's previous binding.
		if (feedModel.getSourceUser() != null) {
			User user = feedModel.getSourceUser();
			if (user.isHasPicture()) {
				profileImage.setVisibility(View.VISIBLE);
				profilePlaceholderName.setVisibility(View.GONE);
				// The cast requires profile_image to be an ImageViewWithMask in the layout;
				// otherwise a ClassCastException is thrown here.
				ImageLoader.loadUrlWithMask(user.getImage(), R.drawable.placeholder_mask_40,
						(ImageViewWithMask) profileImage, new CircularImageListener(this, feedModel.getSourceUserName()));
			} else {
				String placeholderText = UserUtils.getAuthorPlaceholder(feedModel.getSourceUserName());
				profilePlaceholderName.setText(placeholderText);
				profileImage.setVisibility(View.GONE);
				profilePlaceholderName.setVisibility(View.VISIBLE);
			}
		}

		// The typeface and 14 sp size cover only the reply phrase, so in the header only this
		// middle segment differs from the view's own style and the names around it stay unstyled.
		SpannableString midString = new SpannableString(itemView.getContext().getString(R.string.user_comment_reply));
		Typeface font = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/NHaasGroteskTXPro-55Rg.otf");
		midString.setSpan(new CustomTypefaceSpan(font), 0, midString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		midString.setSpan(new AbsoluteSizeSpan(spToPx(14, itemView.getContext())), 0, midString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (feedModel.getUser() != null) {
			SpannableStringBuilder text = new SpannableStringBuilder();
			text.append(feedModel.getSourceUserName()).append(" ");
			text.append(midString).append(" ");
			text.append(feedModel.getUser().getName());
			profileName.setText(text);
		} else {
			// Without a target user the header ends with a site name chosen by domain: a
			// case-insensitive match gives "Today", and any other domain gives the longer fixed
			// name.
			boolean isFromToday = feedModel
					.getContentId()
					.getDomain()
					.equalsIgnoreCase("qualebex-today");
			SpannableStringBuilder text = new SpannableStringBuilder();
			text.append(feedModel.getSourceUserName()).append(" ");
			text.append(midString).append(" ");
			// Example: isLastItem true with a non-matching domain gives the longer name in
			// colorPrimary, while isLastItem false gives the same name uncoloured.
			if (isLastItem && !isFromToday) {
				SpannableString spannableString = new SpannableString("RomaToday");
				spannableString.setSpan(new ForegroundColorSpan(
								ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary)),
						0, spannableString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				text.append(spannableString);
			} else {
				text.append(isFromToday ? "Today" : "RomaToday");
			}

			profileName.setText(text);
		}

		// UB_USER entries overwrite the composed header above with the bare source user name and
		// show the label instead of content.
		if (feedModel.getFeedType().equals(FeedModel.FeedType.UB_USER)) {
			profileName.setText(feedModel.getSourceUserName());
			userComment.setText(feedModel.getLabel());
			contentContainer.setVisibility(View.GONE);
		} else {
			userComment.setText(feedModel.getDestinationDescription());
			// The container's visibility set here also drives the description rule below.
			if (feedModel.getImage() != null && !feedModel.getImage().isEmpty()) {
				ContentImage image = new ContentImage(feedModel.getImage());
				ImageLoader.load(image.getLandscape(ContentImage.Quality.MID),
						commentContentImage);
				commentImageContainer.setVisibility(View.VISIBLE);
			} else commentImageContainer.setVisibility(View.GONE);

			// The play badge appears only for a video value that is non-null, non-empty and not
			// the literal text null in any letter case.
			if (feedModel.getVideo() != null && !feedModel.getVideo().isEmpty() && !feedModel.getVideo().equalsIgnoreCase("null")) {
				playButtonContainer.setVisibility(View.VISIBLE);
			} else {
				playButtonContainer.setVisibility(View.GONE);
			}

			// Jsoup parses the possibly HTML title and description, and wholeText keeps only their
			// text, whitespace included.
			contentTitle.setText(Jsoup.parse(feedModel.getTitle()).wholeText());
			contentDescription.setText(Jsoup.parse(feedModel.getDescription()).wholeText());
			// Example: a 25-character stripped title with a visible image hides the description,
			// while the same title without an image keeps it.
			contentDescription.setVisibility(contentTitle.getText().length() > 20 && commentImageContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			contentContainer.setVisibility(View.VISIBLE);
		}

		if (onFeedClickListener != null) {
			profileTopMenu.setOnClickListener(new FeedItemClickListener(this, feedModel, 1));
			// Profile views get listeners only when the source user id is known.
			if (feedModel.getSourceUserId() != null) {
				profileName.setOnClickListener(new ChannelProfileFilterGalleryClickListener(this, feedModel, 1));
				profileImage.setOnClickListener(new SocialClickListener(this, feedModel, 1));
				profilePictureContainer.setOnClickListener(new MapClickListener(this, feedModel, 1));
				profilePlaceholderName.setOnClickListener(new DeleteAccountClickListener(this, feedModel, 3));
			}

			// Content, comment area and comment text become clickable only for entries that show
			// content, matching the branch that hides it for UB_USER.
			if (!feedModel.getFeedType().equals(FeedModel.FeedType.UB_USER)) {
				contentView.setOnClickListener(new CommentClickListener(this, feedModel, 2));
				commentsContainer.setOnClickListener(new ChannelCommentDialogClickListener(this, feedModel, 1));
				userComment.setOnClickListener(new ActionClickListener3(this, 2));
			}
		}

		dateText.setText(DateUtils.getRelativeTimeSpanString(feedModel.getDate().getTime()));

	}

	/**
	 * TypedValue applies the scaled density, so the user's font scale is included and the cast
	 * truncates; e.g. 14 sp at a scaled density of 1.5 gives 21 px.
	 */
	public int spToPx(float sp, Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics());
	}
}
