package it.qualebex.qualebex.ui.feed.controller;

/**
 * Click target of a FeedAuthorViewController's author link and menu: the controller it belongs
 * to.
 */
public final class FeedAuthorViewController$AuthorResponse {

    public final FeedAuthorViewController this$0;

    public FeedAuthorViewController$AuthorResponse(FeedAuthorViewController controller) {
        this.this$0 = controller;
    }
}
