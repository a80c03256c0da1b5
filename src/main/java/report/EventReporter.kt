/*
 * Builds log text from analytics parameters, and writes one debug log line for each media upload
 * result.
 */
package report

import com.aldania.conversationsdk.basicbuilt.ConversationLog

/**
 * Formats the chat's analytics parameters for the log, and logs the result of each media upload.
 */
object EventReporter {

    /** "key : value ," for each entry, e.g. "chatResult : success ,". */
    @JvmStatic
    fun formatMap(map: Map<String, String?>): String {
        var result = ""
        for ((key, value) in map) {
            // Every entry adds a trailing comma. An empty map gives an empty string, and a null
            // value prints as null.
            result = "$result$key : $value ,"
        }
        return result
    }

    /** Logs a media upload's outcome: its progress, whether it was sent, and the failure code. */
    @JvmStatic
    fun reportMediaResult(progress: Int?, isSuccessful: Boolean, failedInfo: String?) {
        // A null progress is logged as 0 and a null failedInfo as empty text, giving for example
        // "mediaResult : progress=0 ,success=false ,failedInfo=".
        ConversationLog.d(
            "conversationReportTag",
            "mediaResult : progress=${progress ?: 0} ,success=$isSuccessful ,failedInfo=${failedInfo ?: ""}"
        )
    }
}
