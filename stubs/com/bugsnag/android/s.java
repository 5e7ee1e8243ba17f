// Stand-in for the Bugsnag Android client (not served by any registry): the feedback type
// (shrunk name s).
package com.bugsnag.android;

public enum s {
    ISSUE_OR_BUG, COMMENTS, FEATURE_REQUEST
}
