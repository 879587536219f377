// Stand-in for a Firebase Authentication user: a uid and locally made id tokens.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.atomic.AtomicLong;

public class FirebaseUser {

    private static final AtomicLong TOKEN_COUNTER = new AtomicLong();

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Succeeds with a fresh token while this user is still signed in; once signed out, fails.
     * forceRefresh makes no difference here, since every call issues a new token.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (!FirebaseAuth.getInstance().isCurrent(this)) {
            return Tasks.forException(
                    new IllegalStateException("User " + uid + " is no longer signed in."));
        }
        String token = "standin." + uid + "." + System.currentTimeMillis() + "."
                + TOKEN_COUNTER.incrementAndGet();
        return Tasks.forResult(new GetTokenResult(token));
    }
}
