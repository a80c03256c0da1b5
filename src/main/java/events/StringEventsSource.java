/*
 * Lazily builds a ConversationEvents from a JSON file the first time getConversationEvents is
 * called, then returns the same object. The file is opened through the SDK's context, read in
 * full, decoded as UTF-8 and parsed. Any failure is printed and leaves the JSONObject null, and a
 * ConversationEvents is still built from it and cached.
 */
package events;

import android.content.Context;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONObject;

import reporting.ConversationEvents;

/**
 * Event names read from a JSON file given by its path: "/assets/…" or "assets/…" in the app's
 * assets, any other path on disk. The file is read once, on first use.
 */
public class StringEventsSource extends EventsSource {
    public final String path;
    public ConversationEvents events;

    public StringEventsSource(String path) {
        this.path = path;
    }

    @Override
    public ConversationEvents getConversationEvents() {
        if (events == null) {
            JSONObject json = null;
            Context context = ConversationSDKProviderDelegate.getContext();
            // try-with-resources closes the stream even when parsing throws; for asset paths a
            // null context fails inside open and is caught like any other error.
            try (InputStream in = open(context)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;
                while ((count = in.read(buffer)) != -1) out.write(buffer, 0, count);
                json = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Built and cached even after a failure, so a bad file is not read again on later
            // calls.
            events = new ConversationEvents(json);
        }
        return events;
    }

    private InputStream open(Context context) throws Exception {
        // AssetManager paths are relative, so the prefix is stripped: "/assets/events.json" opens
        // "events.json".
        if (path.startsWith("/assets/")) return context.getAssets().open(path.substring("/assets/".length()));
        if (path.startsWith("assets/")) return context.getAssets().open(path.substring("assets/".length()));
        return new FileInputStream(path);
    }
}
