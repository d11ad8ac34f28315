/*
 * Shows and changes this device's notification settings through SettingsCtrl. pendingRequests
 * counts requests in flight: send raises it and shows progress, and counted wraps each callback to
 * lower it before passing the answer on. A callback therefore sees zero only when no other request
 * is still pending. onCreate asks for a refresh, and loadSettings fills the switch and rebuilds
 * one checkbox per topic. The switch waits for the server's answer; a topic box keeps its new
 * state and turns back if the request fails.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import app.ui.listeners.MultiActionClickListener2;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.SettingsCtrl;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Notification settings of this device: the master switch, one checkbox per topic and a link
 * to the system settings. Each change is a request; the switch follows only a successful one.
 */
public class NotificationSettingsActivity extends CoreActivity
{
    public QualeBexSession session;
    public SettingsCtrl settingsCtrl;
    /**
     * Wraps the master switch; its state is set only by code, never left to the tap.
     */
    public SettingRow notificationSwitch;
    /** The topic row changed last. */
    public SettingRow checkBox;
    public View progressView;
    public ViewGroup topicsView;
    /**
     * Requests sent and not yet answered; only send raises it and only the counted wrapper lowers
     * it.
     */
    private int pendingRequests;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NotificationSettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);
        setTitle(R.string.notification_settings_title);
        session = QualeBexSession.getInstance(this);
        settingsCtrl = new SettingsCtrl(this);
        progressView = findViewById(R.id.notification_progress);
        topicsView = findViewById(R.id.notification_topics);
        notificationSwitch = new SettingRow(findViewById(R.id.notification_switch));
        notificationSwitch.button.setOnClickListener(v -> {
            // The switch keeps its state until the server has accepted the change.
            boolean enabled = notificationSwitch.button.isChecked();
            // The tap has already flipped the switch, so isChecked reads the requested state.
            // Turning an off switch on gives enabled true, and the switch is set back to off until
            // the response handles it.
            notificationSwitch.setSwitchChecked(!enabled);
            // Counted before the request starts, so the request's own callback brings the count
            // back down.
            send();
            settingsCtrl.setNotificationsEnabled(enabled, counted(new NotificationSettingsToggleResponse(this, enabled)));
        });
        findViewById(R.id.notification_system_settings).setOnClickListener(new MultiActionClickListener2(this, 1));

        send();
        // The refresh result goes to NotificationSettingsRefreshResponse, wrapped so it is counted
        // like every other request.
        settingsCtrl.refreshNotificationSettings(counted(new NotificationSettingsRefreshResponse(this)));
    }

    /** Loads the switch and the topics from the server. */
    public void loadSettings() {
        send();
        settingsCtrl.getNotificationSettings(counted(new CoreController.ParsedResponse<JSONObject>() {
            @Override
            public void onSuccess(JSONObject settings) {
                // counted has already lowered the count for this answer, so zero means no other
                // request is still pending.
                if (!hasPendingRequests()) hideProgress(NotificationSettingsActivity.this);
                // A missing enabled flag shows the switch as off.
                notificationSwitch.setSwitchChecked(settings.optBoolean("enabled", false));
                // The topic rows are cleared first, so reloading does not duplicate them.
                topicsView.removeAllViews();
                JSONArray topics = settings.optJSONArray("topics");
                // A missing topics array leaves the list empty.
                for (int i = 0; topics != null && i < topics.length(); i++) {
                    addTopic(topics.optJSONObject(i));
                }
            }

            @Override
            public void onError(String message) {
                hideProgress(NotificationSettingsActivity.this);
                Toast.makeText(getContext(), getString(R.string.error_loading), Toast.LENGTH_LONG).show();
            }
        }));
    }

    private void addTopic(JSONObject topic) {
        // Inflated with the container for layout parameters but not attached; it is added at the
        // end of addTopic.
        CheckBox box = (CheckBox) getLayoutInflater().inflate(R.layout.item_notification_topic, topicsView, false);
        box.setText(topic.optString("title"));
        final SettingRow row = new SettingRow(box);
        // A missing checked flag starts the box unchecked.
        row.setSwitchChecked(topic.optBoolean("checked", false));
        // The topic id is captured per row; a missing id is sent as the empty string optString
        // returns.
        final String id = topic.optString("id");
        box.setOnClickListener(v -> {
            // Records the row so the topic responses can reach the last changed box.
            checkBox = row;
            // The box is disabled while its request is pending; this method never enables it
            // again.
            row.setChekBoxEnabled(false);
            send();
            // Read after the tap has toggled the box, so this is the requested state that is sent.
            final boolean checked = row.button.isChecked();
            // A new response object for each tap, told the outcome by the wrapper below.
            final NotificationSettingsCheckBoxResponse response = new NotificationSettingsCheckBoxResponse(this);
            settingsCtrl.setNotificationTopic(id, checked, counted(new CoreController.ParsedResponse<String>() {
                @Override
                public void onSuccess(String result) {
                    response.onSuccess(result);
                    if (!hasPendingRequests()) hideProgress(NotificationSettingsActivity.this);
                }

                @Override
                public void onError(String message) {
                    // Refused: the box shows the stored state again.
                    row.setSwitchChecked(!checked);
                    response.onError(message);
                    if (!hasPendingRequests()) hideProgress(NotificationSettingsActivity.this);
                }
            }));
        });
        topicsView.addView(box);
    }

    public boolean hasPendingRequests() {
        // True while any request, of any kind, is still unanswered.
        return pendingRequests > 0;
    }

    public static void hideProgress(NotificationSettingsActivity activity) {
        // Hides progress whatever the count; the callers check hasPendingRequests first when it
        // matters.
        activity.progressView.setVisibility(View.GONE);
    }

    private void send() {
        pendingRequests++;
        progressView.setVisibility(View.VISIBLE);
    }

    /** The callback, once its request is no longer pending. */
    private <T> CoreController.ParsedResponse<T> counted(final CoreController.ParsedResponse<T> callback) {
        // Both paths lower the count before delegating, so every answered request is subtracted
        // exactly once.
        return new CoreController.ParsedResponse<T>() {
            @Override
            public void onSuccess(T result) {
                pendingRequests--;
                callback.onSuccess(result);
            }

            @Override
            public void onError(String message) {
                pendingRequests--;
                callback.onError(message);
            }
        };
    }

    /** A switch or checkbox row of this screen. */
    public static final class SettingRow {
        public final CompoundButton button;

        public SettingRow(CompoundButton button) {
            this.button = button;
        }

        /**
         * Enabling a row blocks or allows taps on it; the name is as the code has it.
         */
        public void setChekBoxEnabled(boolean enabled) {
            button.setEnabled(enabled);
        }

        public void setSwitchChecked(boolean checked) {
            button.setChecked(checked);
        }
    }
}
