/*
 * Holds the large-file label and the attachment size cap.
 */
package ru.rambler.mail.data.attaches

object AttachConstant {
    const val LARGE_FILE = "Large File"
    /**
     * 35 × 1024 × 1024 = 36,700,160 bytes.
     */
    const val ATTACHES_MAX_SIZES = 35 * 1024 * 1024L
}
