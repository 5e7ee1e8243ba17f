package com.amazon.ads.checkin;

import android.content.Context;

/**
 * The task started before the check-in listens for its settings (see RegistrationContext.getExecutor).
 */
interface AuthTask {
    void start(Context context);
}
