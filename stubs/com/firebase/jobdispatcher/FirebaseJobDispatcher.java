// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher.FirebaseJobDispatcher): schedule()
// runs the job now, by starting its JobService.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public final class FirebaseJobDispatcher {

    public static void schedule(Context context, Class<? extends JobService> service) {
        context.startService(new Intent(context, service));
    }
}
