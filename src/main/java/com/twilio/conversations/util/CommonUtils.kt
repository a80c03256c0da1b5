package com.twilio.conversations.util

import j.b.e.a.c0.q

/**
 * Split a certificates bundle string into an array of strings
 * where each item of the array will be a single certificate string starting with
 * {"-----BEGIN CERTIFICATE-----"} and ending with {"-----END CERTIFICATE-----"}
 *
 * @param certificatesString bundle of certificates in a string
 * @return array of certificate strings
 */
internal fun splitCertificates(certificatesString: String): Array<String> {
    // Splitting on the end marker leaves a trailing piece after the last certificate; trimming
    // first makes that piece empty so the filter drops it.
    return certificatesString
        .trim()
        .split("-----END CERTIFICATE-----")
        .map {
            // Text before the begin marker, such as comments between certificates, is discarded; a
            // piece with no begin marker is kept whole, since substringAfter then returns the
            // piece itself.
            it.substringAfter("-----BEGIN CERTIFICATE-----")
        }.filter { it.isNotEmpty() }
        .map { cert ->
            "-----BEGIN CERTIFICATE-----$cert-----END CERTIFICATE-----"
        }
        .toTypedArray()
}

/**
 * Wraps the target [q] input for listening actions.
 *
 * @param onProgress progress block
 */
internal fun q.toListenableInput(onProgress: (Long) -> Unit): q {
    // Progress is reported through the wrapper, so the returned input must be the one read for
    // progress to be seen.
    return ListenableInput(this, onProgress)
}
