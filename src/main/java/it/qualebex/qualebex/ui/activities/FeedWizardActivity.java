/*
 * Drives a three-step wizard in one RecyclerView whose FeedWizardAdapter draws rows in the current
 * step's mode. Lists load through loadList, which fetches a token and then a JSON array, while
 * taps update the picked lists through toggle. showCurrentStep draws the step held in step,
 * loading authors at step 2 only when first needed; any later step calls complete, which posts the
 * three id lists and closes. A worker thread animates the progress bar while loads run.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import app.events.DeviceInfoEvent;
import app.ui.handlers.WizardClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.UICtrl;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.dataHolder.FeedWizardHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.KeyboardUtil;
import it.qualebex.network.CoreController.ParsedResponse;
import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.uielements.CoreActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The feed wizard. Step 0: pick feeds on cards (the feed list; today's edition feeds are kept
 * apart and always included); step 1: subscribe to topics (the three lists loaded together);
 * step 2: follow authors of the topics picked; Next on step 2 completes the wizard on the server
 * and closes. A server answer WIZARD_ALREADY_COMPLETED closes it at once.
 */
public class FeedWizardActivity extends CoreActivity implements FeedWizardHolder.WizardListener
{
    /** Extra: the label of the skip button (shown once the user already has subscriptions). */
    public static final String SKIP_BTN_LABEL = "skip_btn_label";

    /**
     * Supplies the token and the REST client for every request here.
     */
    public UICtrl ctrl;
    /**
     * 0 is feeds, 1 topics, 2 authors; showCurrentStep completes the wizard for any other value.
     */
    public int step;
    /**
     * Feeds picked on step 0; reset to the subscribed feeds once the feed list arrives.
     */
    public final List<FeedModel> selectedFeeds = new ArrayList<>();
    /**
     * Topics picked on step 1; rebuilt from each topic's subscribe flag when the topic lists
     * arrive.
     */
    public final List<FeedModel> confirmedFeeds = new ArrayList<>();
    /**
     * Authors picked on step 2; rebuilt from the subscribe flags when the author list arrives.
     */
    public final List<FeedModel> followedAuthors = new ArrayList<>();
    /**
     * Copied into selectedFeeds right after the feed list is handled.
     */
    public final List<FeedModel> subscribedFeeds = new ArrayList<>();
    public List<FeedModel> feedList = new ArrayList<>();
    /**
     * Sent with the picked feeds in complete and never changed by taps.
     */
    public List<FeedModel> todayFeeds = new ArrayList<>();
    public final List<FeedModel> topics = new ArrayList<>();
    /**
     * Null until the author list has loaded; step 2 starts that load while it is still null.
     */
    public List<FeedModel> followItems;
    public FeedWizardAdapter feedAdapter;
    public RecyclerView recyclerView;
    public View bottomBar;
    /** The loading bar; both names are read by the progress ticks. */
    public ProgressBar progressBar;
    public ProgressBar loadingProgressBar;
    public QualeBexTextView stepTitle;
    public QualeBexTextView nextButton;
    public QualeBexTextView skipButton;
    private Thread progressThread;

    public static void open(Context context)
    {
        context.startActivity(new Intent(context, FeedWizardActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_wizard);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        ctrl = new UICtrl(this);
        progressBar = loadingProgressBar = findViewById(R.id.wizard_progress);
        stepTitle = findViewById(R.id.wizard_step_title);
        recyclerView = findViewById(R.id.wizard_recycler);
        bottomBar = findViewById(R.id.wizard_bottom_bar);
        nextButton = findViewById(R.id.wizard_next);
        skipButton = findViewById(R.id.wizard_skip);
        String skipLabel = getIntent().getStringExtra(SKIP_BTN_LABEL);
        skipButton.setText(skipLabel != null ? skipLabel : getString(R.string.wizard_skip));
        skipButton.setOnClickListener(v -> finish());
        nextButton.setOnClickListener(new WizardClickListener(this, 3));
        feedAdapter = new FeedWizardAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(feedAdapter);
        new KeyboardUtil(this).setOnKeyboardActionListener(new KeyboardListener(this));
        // Skip stays hidden until setHasSubscriptions(true) is called.
        setHasSubscriptions(false);
        showCurrentStep();

        startProgress(false);
        loadList("wizard/feeds", new ParsedResponse<List<FeedModel>>() {
            @Override
            public void onSuccess(List<FeedModel> feeds) {
                stopProgress();
                // The listener handles the feeds first; selectedFeeds is then reset to
                // subscribedFeeds, so feeds already subscribed start out picked.
                new FeedWizardResponseListener(FeedWizardActivity.this).onSuccess(feeds);
                selectedFeeds.clear();
                selectedFeeds.addAll(subscribedFeeds);
            }

            @Override
            public void onError(String code) {
                stopProgress();
                // The server's error code travels as the VolleyError's message.
                new FeedWizardResponseListener(FeedWizardActivity.this).onError(new VolleyError(code));
            }
        });
        MultipleCoreRequests.CtrlRequest<List<FeedModel>> categories = listRequest("wizard/topics?type=tag");
        MultipleCoreRequests.CtrlRequest<List<FeedModel>> zones = listRequest("wizard/topics?type=zone");
        MultipleCoreRequests.CtrlRequest<List<FeedModel>> channels = listRequest("wizard/topics?type=channel");
        // The three topic lists load as one group alongside the feed list; FeedWizardResponse
        // receives the three request objects.
        new MultipleCoreRequests(categories, zones, channels).start(new FeedWizardResponse(this, categories, zones, channels));
    }

    @Override
    public void onDestroy()
    {
        stopProgress();
        super.onDestroy();
    }

    /** A wizard list request: the answer's rows as FeedModels, or the server's error code. */
    private void loadList(final String path, final ParsedResponse<List<FeedModel>> callback)
    {
        // A token is fetched first; a token failure goes to the callback with its message
        // unchanged, and no list request is sent.
        ctrl.getToken(new ParsedResponse<String>() {
            @Override
            public void onSuccess(String token) {
                ctrl.rest.arrayRequest(Request.Method.GET, APICtrl.getApiUrl(path), token, null, new CoreResponseListener<JSONArray>() {
                    @Override
                    public void onSuccess(JSONArray rows) {
                        callback.onSuccess(FeedModel.listFromJson(rows));
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // The code starts as the VolleyError's message and is replaced by the
                        // "code" field of a JSON error body; e.g. a body
                        // {"code":"WIZARD_ALREADY_COMPLETED"} yields that code, while a body that
                        // is not JSON or lacks "code" keeps the message.
                        String code = error.getMessage();
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            try {
                                code = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8)).optString("code", code);
                            } catch (JSONException ignored) {
                            }
                        }
                        callback.onError(code);
                    }
                });
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        });
    }

    private MultipleCoreRequests.CtrlRequest<List<FeedModel>> listRequest(final String path)
    {
        // The request object itself is the callback of loadList, so the parsed list or error code
        // lands in the request that MultipleCoreRequests tracks.
        return new MultipleCoreRequests.CtrlRequest<List<FeedModel>>() {
            @Override
            public void start() {
                loadList(path, this);
            }
        };
    }

    /** The progress bar ticks on a worker thread until stopProgress fills it. */
    private void startProgress(boolean followLoad)
    {
        // Stops any earlier ticking thread so two never run at once, and since stopProgress fills
        // and hides the bar, it is reset to 0 and shown again.
        stopProgress();
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        final AtomicInteger status = new AtomicInteger(1);
        // The author load ticks with TaskRunnable, the initial load with WizardProgressRunnable;
        // both share the counter starting at 1.
        final Runnable tick = followLoad ? new TaskRunnable(this, status, 0) : new WizardProgressRunnable(this, status);
        progressThread = new Thread(() -> {
            // The loop ends on interrupt or once the bar reads 100; stopProgress both interrupts
            // and sets 100, so either check ends it.
            while (!Thread.currentThread().isInterrupted() && progressBar.getProgress() < 100) {
                tick.run();
            }
        });
        progressThread.start();
    }

    private void stopProgress()
    {
        if (progressThread != null) {
            progressThread.interrupt();
            progressThread = null;
        }
        progressBar.setProgress(100);
        progressBar.setVisibility(View.GONE);
    }

    /** The three topic lists arrived (the second and third may be null). */
    public void onDataLoaded(List<FeedModel> categories, List<FeedModel> zones, List<FeedModel> channels)
    {
        topics.clear();
        // Null lists are skipped; e.g. 3 categories with one subscribed, null zones and 2 channels
        // give 5 topics and 1 confirmed topic.
        for (List<FeedModel> list : new List[]{categories, zones, channels}) {
            if (list != null) topics.addAll(list);
        }
        confirmedFeeds.clear();
        for (FeedModel topic : topics) {
            if (topic.isSubscribe()) confirmedFeeds.add(topic);
        }
        // Redrawn only while the user is on the topics step; otherwise the list is shown when that
        // step is reached.
        if (step == 1) showCurrentStep();
    }

    public void showFollowItems(List<FeedModel> items)
    {
        stopProgress();
        followItems = items;
        followedAuthors.clear();
        for (FeedModel item : items) {
            if (item.isSubscribe()) followedAuthors.add(item);
        }
        // Drawn now only if the user is still on step 2.
        if (step == 2) showCurrentStep();
    }

    /** With subscriptions already made, the wizard can be skipped. */
    public void setHasSubscriptions(boolean hasSubscriptions)
    {
        skipButton.setVisibility(hasSubscriptions ? View.VISIBLE : View.GONE);
    }

    /** The last row of the feed cards. */
    public FeedModel createTrailingFeed()
    {
        try {
            // Its id is TRAILING_ID, which makes the adapter draw it as MODE_TRAILING;
            // JSONObject.put fails only on a null key or a non-finite number, neither possible
            // here, so the checked exception is rethrown unchecked.
            return FeedModel.fromJson(new JSONObject().put("id", FeedWizardAdapter.TRAILING_ID).put("title", getString(R.string.wizard_trailing)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void showCurrentStep()
    {
        // Step 2 shows the done label, earlier steps the next label.
        nextButton.setText(step >= 2 ? R.string.wizard_done : R.string.wizard_next);
        switch (step) {
            case 0:
                stepTitle.setText(R.string.wizard_step_feeds);
                // setMode must come before setData, because setData triggers the redraw and
                // binding reads the mode.
                feedAdapter.setMode(FeedWizardHolder.MODE_CARD);
                feedAdapter.setData(feedList);
                break;
            case 1:
                stepTitle.setText(R.string.wizard_step_topics);
                feedAdapter.setMode(FeedWizardHolder.MODE_SUBSCRIBE);
                feedAdapter.setData(topics);
                break;
            case 2:
                stepTitle.setText(R.string.wizard_step_authors);
                feedAdapter.setMode(FeedWizardHolder.MODE_FOLLOW);
                // First visit to step 2: an empty list shows while the authors load, and
                // showFollowItems redraws the step when they arrive.
                if (followItems == null) {
                    feedAdapter.setData(new ArrayList<>());
                    loadFollowItems();
                } else {
                    feedAdapter.setData(followItems);
                }
                break;
            default:
                // Any step past 2 sends the choices and closes.
                complete();
                break;
        }
    }

    /** The authors who write about the feeds and topics picked. */
    private void loadFollowItems()
    {
        // Comma-joined ids, picked feeds first and then picked topics; e.g. feeds a, b and topic t
        // give "a,b,t", and nothing picked gives an empty ids value.
        StringBuilder ids = new StringBuilder();
        for (FeedModel feed : selectedFeeds) ids.append(ids.length() > 0 ? "," : "").append(feed.getId());
        for (FeedModel topic : confirmedFeeds) ids.append(ids.length() > 0 ? "," : "").append(topic.getId());
        MultipleCoreRequests.CtrlRequest<List<FeedModel>> follows = listRequest("wizard/follows?ids=" + ids);
        startProgress(true);
        // The author request runs as a single-item group handed to DeviceInfoEvent.
        new MultipleCoreRequests(follows).start(new DeviceInfoEvent(this, follows, 0));
    }

    /** Sends the choices; the answer is only logged. */
    private void complete()
    {
        JSONObject body = new JSONObject();
        try {
            // feeds carries the picked feeds followed by today's feeds; topics and follows carry
            // the picked topics and authors.
            body.put("feeds", ids(selectedFeeds, todayFeeds)).put("topics", ids(confirmedFeeds, null)).put("follows", ids(followedAuthors, null));
        } catch (JSONException ignored) {
        }
        final WizardCompleteListener completeListener = new WizardCompleteListener();
        ctrl.rest.objectRequest(Request.Method.POST, APICtrl.getApiUrl("wizard/complete"), ctrl.getToken(), body, new CoreResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                completeListener.onSuccess(response.optBoolean("success"));
            }

            @Override
            public void onError(VolleyError error) {
                completeListener.onError(error);
            }
        });
        // The activity closes right after sending, without waiting for the answer.
        finish();
    }

    private static JSONArray ids(List<FeedModel> list, List<FeedModel> more)
    {
        // Ids keep list order, with more appended after list; duplicates are not removed, so a
        // feed in both lists appears twice.
        JSONArray ids = new JSONArray();
        for (FeedModel m : list) ids.put(m.getId());
        if (more != null) for (FeedModel m : more) ids.put(m.getId());
        return ids;
    }

    private static void toggle(List<FeedModel> list, FeedModel model, boolean wasOn)
    {
        // wasOn is the model's subscribe flag at the click: true removes it, false re-adds it at
        // the end; removing first, by FeedModel equality, keeps a switched-on item from appearing
        // twice.
        list.remove(model);
        if (!wasOn) list.add(model);
    }

    @Override
    public void onItemClick(FeedModel model)
    {
        // Card taps on step 0 change only selectedFeeds.
        toggle(selectedFeeds, model, model.isSubscribe());
    }

    @Override
    public void onListClick(FeedModel model)
    {
        // List taps go to the authors on step 2 and to the topics otherwise.
        toggle(step == 2 ? followedAuthors : confirmedFeeds, model, model.isSubscribe());
    }

    /** The wizard's rows, drawn by FeedWizardHolder in the mode of the current step. */
    public static class FeedWizardAdapter extends RecyclerView.Adapter<FeedWizardHolder>
    {
        public static final String TRAILING_ID = "wizard_trailing";

        private final FeedWizardHolder.WizardListener listener;
        private final List<FeedModel> items = new ArrayList<>();
        private int mode;

        public FeedWizardAdapter(FeedWizardHolder.WizardListener listener)
        {
            this.listener = listener;
        }

        public void setMode(int mode)
        {
            this.mode = mode;
        }

        public void setData(List<FeedModel> data)
        {
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @NonNull
        @Override
        public FeedWizardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            return new FeedWizardHolder(parent, listener);
        }

        @Override
        public void onBindViewHolder(@NonNull FeedWizardHolder holder, int position)
        {
            FeedModel model = items.get(position);
            // The trailing row is always drawn as MODE_TRAILING, whatever the step's mode.
            holder.bind(model, TRAILING_ID.equals(model.getId()) ? FeedWizardHolder.MODE_TRAILING : mode);
        }
    }
}
