/*
 * Sends pending attachments from the upload repository to an ongoing chat or call. upload filters
 * the Pending files by type and marks them Uploading. It tells the listeners on the calling
 * thread, then sends each file on the background executor as a blocking POST of base64 JSON. Files
 * are then marked Uploaded or Failed, and the finish callbacks run on the main thread. Both
 * listener and callback receive every event, listener first.
 */
package co.lorbemex.android;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads the session's pending media files (photos, screenshots, videos) to the chat or call
 * they were asked for, and reports the result to its listener.
 */
public class MediaUploader {

    /**
     * Both methods are empty by default, so an implementer overrides only what it needs.
     */
    public interface Listener {
        default void onUploadStarted(@NonNull Attachment[] mediaFiles) {
        }

        default void onUploadFinished(@NonNull Attachment[] successMediaFiles, @NonNull Attachment[] failedMediaFiles) {
        }
    }

    /** The listener as the chat service names it: the files were picked, then uploaded. */
    public interface MediaUploadListener extends Listener {
        default void onMediaFilesSelected(@NonNull Attachment[] mediaFiles) {
        }

        default void onMediaUploaded(@NonNull Attachment[] successMediaFiles, @NonNull Attachment[] failedMediaFiles) {
        }

        /**
         * Routes the generic events to the chat-named methods, so a MediaUploadListener that
         * overrides only those is still called by notifyStarted and notifyFinished.
         */
        @Override
        default void onUploadStarted(@NonNull Attachment[] mediaFiles) {
            onMediaFilesSelected(mediaFiles);
        }

        @Override
        default void onUploadFinished(@NonNull Attachment[] successMediaFiles, @NonNull Attachment[] failedMediaFiles) {
            onMediaUploaded(successMediaFiles, failedMediaFiles);
        }
    }

    public final ApiManager apiManager;
    public final UploadRepository2 repository;
    /**
     * Main listener; notified before callback for each event, and skipped when null.
     */
    @Nullable
    public Listener listener;
    /** Hears the uploads too (the PSA screen). */
    @Nullable
    public Listener callback;

    public MediaUploader(ApiManager apiManager, UploadRepository2 repository) {
        this.apiManager = apiManager;
        this.repository = repository;
    }

    /** Uploads the pending files of the given kind to the session; null kind: all pending files. */
    public void upload(@Nullable final OngoingCommunication target, @Nullable final Attachment.Type type) {
        // A null type keeps every pending file; otherwise only files whose type equals it are
        // kept.
        final List<Attachment> pending = new ArrayList<>();
        for (Attachment attachment : repository.getAttachments(Attachment.Status.Pending)) {
            if (type == null || attachment.type == type) {
                pending.add(attachment);
            }
        }
        // Nothing to send: no status changes and no callbacks at all.
        if (pending.isEmpty()) {
            return;
        }
        // The files leave Pending before any background work starts, so this batch owns them from
        // here on.
        repository.updateStatus(pending, Attachment.Status.Uploading);
        final Attachment[] all = pending.toArray(new Attachment[0]);
        notifyStarted(all);
        // The executors are fetched once, so the worker posts its result to the same main-thread
        // executor.
        final AppExecutors executors = ServiceLocator.provideAppExecutors();
        executors.backgroundExecutor.execute(() -> {
            List<Attachment> done = new ArrayList<>();
            List<Attachment> failed = new ArrayList<>();
            for (Attachment attachment : pending) {
                // A null target makes every file fail without a request. Example: three pending
                // photos with one missing on disk gives two Uploaded and one Failed, and the
                // finish callbacks get arrays of 2 and 1.
                if (target != null && send(target, attachment)) {
                    done.add(attachment);
                } else {
                    failed.add(attachment);
                }
            }
            // Statuses are written on the background thread, before the main-thread callbacks run.
            repository.updateStatus(done, Attachment.Status.Uploaded);
            repository.updateStatus(failed, Attachment.Status.Failed);
            final Attachment[] success = done.toArray(new Attachment[0]);
            final Attachment[] failure = failed.toArray(new Attachment[0]);
            // Callbacks are posted to the main thread, so listeners may touch views.
            executors.mainThreadExecutor.execute(() -> notifyFinished(success, failure));
        });
    }

    /**
     * Runs synchronously on the thread that called upload.
     */
    private void notifyStarted(Attachment[] files) {
        if (listener != null) {
            listener.onUploadStarted(files);
        }
        if (callback != null) {
            callback.onUploadStarted(files);
        }
    }

    private void notifyFinished(Attachment[] success, Attachment[] failure) {
        if (listener != null) {
            listener.onUploadFinished(success, failure);
        }
        if (callback != null) {
            callback.onUploadFinished(success, failure);
        }
    }

    /** Sends one file (base64 in JSON) to "{type}/{id}/media"; true when it was taken. */
    private boolean send(OngoingCommunication target, Attachment attachment) {
        // A missing file, or a path that is not a regular file, fails without opening anything.
        File file = attachment.getFile();
        if (file == null || !file.isFile()) {
            return false;
        }
        try (InputStream in = Files.newInputStream(file.toPath())) {
            // The buffer is sized from the file length, and the loop reads until it is full or the
            // stream ends. Only the bytes actually read are encoded, so a file that shrank sends
            // fewer bytes.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            Map<String, Object> body = new HashMap<>();
            // media_type is the Type constant's name in lower case; Locale.US keeps it the same on
            // every device locale.
            body.put("media_type", attachment.type.name().toLowerCase(java.util.Locale.US));
            body.put("local_id", attachment.localId);
            body.put("name", file.getName());
            body.put("data", Base64.encodeToString(bytes, 0, read, Base64.NO_WRAP));
            // {type} and {id} are filled from the target, and the map is serialized with the API
            // manager's JSON converter.
            ApiRequest request = new ApiRequest.Builder(apiManager.context, "{type}/{id}/media", HttpMethod.Post)
                    .addPathParam("type", target.getType()).addPathParam("id", target.id)
                    .body(apiManager.jsonConverter.toJson(body)).build();
            // A blocking call is acceptable because send runs only on the background executor;
            // only a successful response counts as uploaded.
            return apiManager.apiClient.execute(request, String.class).isSuccessful();
        } catch (IOException e) {
            Logger.warn(e, "Upload of %s failed", file.getName());
            return false;
        } catch (OutOfMemoryError | NegativeArraySizeException e) {
            return false;
        }
    }
}
