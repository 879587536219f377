/*
 * Keeps one shared Firebase handle per signed-in user and syncs the player's record in the
 * Realtime Database. getInstance builds the instance lazily from the current FirebaseAuth user.
 * setUserReference must then point mUserReference at Users/<Base64 of email> before initDatabase,
 * createUserDatabase, updateData, klinikManager, updatePurchaseHistory or setUser run, because
 * they all dereference it. initDatabase reads that node once, seeds any missing keys with defaults
 * through createUserDatabase and, if the node exists, copies its values into the static User
 * fields through setUser. Every read uses a single-value listener, so results arrive
 * asynchronously and may not have landed when a method returns.
 */
package com.dallaria.tus.storage;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Base64;

import com.dallaria.tus.activity.LoginActivity;
import com.dallaria.tus.util.Keys;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Database {

    /**
     * Shared instance returned by getInstance; controlUserUid may replace it and logoutDB clears
     * it.
     */
    static private Database db;

    /**
     * Set by setUserReference; it is the plain address whose Base64 form keys the Users node.
     */
    public String email;
    public FirebaseUser mUser;
    public DatabaseReference mReference, mEmailReference, mUserReference;
    private String idToken;

    /**
     * Reads the signed-in user at construction; with nobody signed in, mUser and mEmailReference
     * stay null, and mUserReference is never set here in any case.
     */
    private Database() {
        this.mUser = FirebaseAuth.getInstance().getCurrentUser();

        this.mReference = FirebaseDatabase.getInstance().getReference();
        if (this.mUser != null) {
            this.mEmailReference = mReference.child("Emails").child(this.mUser.getUid());
        }
    }

    /**
     * Returns true when this instance already has a user or a fresh instance finds one. Otherwise
     * it clears the stored email, opens LoginActivity, finishes the calling activity and returns
     * false, so callers should stop their own setup on false.
     */
    public boolean controlUserUid(Activity activity) {
        if (mUser == null) {
            // Rebuilds the static instance and checks its user, so a user signed in meanwhile
            // stays.
            db = new Database();

            if (db.mUser == null) {
                Storage.setEmail(activity, null);

                Intent i = new Intent(activity, LoginActivity.class);
                activity.startActivity(i);
                activity.finish();

                return false;

            }

        }

        return true;
    }

    public String getEmail() {
        return email;
    }

    public void setUserReference(String email) {
        this.email = email;
        this.mUserReference = mReference.child("Users").child(this.getEncodedMail(email));
    }

    public String getEncodedMail(String mail) {
        // NO_WRAP keeps a long email on one line; other emails keep the key they had.
        return Base64.encodeToString(mail.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Reads the token from Storage, not from the idToken field, so it survives a new Database
     * instance.
     */
    public String getIdToken(Activity activity) {
        return Storage.getIdToken(activity);
    }

    public void setIdToken(Activity activity, String idToken) {
        // The field is always replaced, but Storage is written only for a non-empty token, so null
        // or empty leaves the stored token as it was.
        this.idToken = idToken;
        if (idToken != null) {
            if (!idToken.isEmpty()) {
                Storage.setIdToken(activity, idToken);
            }
        }
    }

    /**
     * Creates the instance on first use, or again after logoutDB.
     */
    public static Database getInstance() {
        if (db == null) db = new Database();
        return db;
    }

    public void logoutDB() {
        // Drops the shared instance so the next getInstance reads the current user; references
        // already held elsewhere keep the old object.
        db = null;
    }

    /********************************************************************/

    private Object getData(String key) {
        // Default value for each seedable key: numbers start at 0 and KlinikSorular at false; any
        // other key yields null.
        Map<String, Object> map = new HashMap<>();

        map.put("Gems", 0);
        map.put("Points", 0);
        map.put("Record", 0);
        map.put("RightAnswers", 0);
        map.put("WrongAnswers", 0);
        map.put("KlinikSorular", false);

        return map.get(key);
    }

    private void setDataToDatabase(final String key) {
        mUserReference.child(key).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Writes the default only when the child is absent, so existing progress is never
                // overwritten.
                if (!dataSnapshot.exists()) {
                    mUserReference.child(key).setValue(getData(key));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /********************************************************************/

    public void initDatabase() {
        try {
            if (mUser != null) {
                mUserReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Seeding runs whether or not the node exists, so a new user gets every
                        // default key and an existing one gets only the missing ones.
                        createUserDatabase();
                        if (dataSnapshot.exists()) {
                            setUser();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createUserDatabase() {
        try {
            // Waits 300 ms on the calling thread's Looper before the first check; a Handler built
            // this way needs a thread with a Looper, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //Oturum acık mı kontrolü
                    if (mUser != null) {

                        try {
                            mUserReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // Each listed key is checked and seeded on its own, with one
                                    // read per key.
                                    for (String key : Keys.PLAYER_DATA_KEYS) {
                                        setDataToDatabase(key);
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Without a user it reschedules this same Runnable every 200 ms and
                        // refreshes mUser, so it keeps polling until someone signs in.
                        new Handler().postDelayed(this, 200);
                        mUser = FirebaseAuth.getInstance().getCurrentUser();
                    }
                }
            }, 300);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param key   Değiştirilmek istenen değer
     * @param value Değişecek değer
     */
    public void updateData(final String key, final Object value) {
        // updateChildren with a one-entry map changes only that child and leaves the other fields
        // of the user node untouched.
        mUserReference.updateChildren(new HashMap<String, Object>() {
            {
                put(key, value);
            }
        });
    }

    public void klinikManager() {
        // The transaction sets the flag to true whatever it held before; setUser later reads it
        // into User.klinikAcikMi.
        mUserReference.child("KlinikSorular").runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                mutableData.setValue(true);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

            }
        });
    }

    public void updatePurchaseHistory(long gem, String orderId, final String productId, String token) {
        try {
            // The key has minute resolution: a purchase at 14:05 gives yyyy-MM-dd-14-05. The fixed
            // locale keeps the digits the same on every device.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.ITALY);

            String date = formatter.format(new Date());
            // Strips the characters Firebase forbids in keys; this pattern yields none of them, so
            // these calls only guard the key.
            date = date.replace(".", "");
            date = date.replace("$", "");
            date = date.replace("[", "");
            date = date.replace("]", "");
            date = date.replace("#", "");
            date = date.replace("/", "");

            final Map<String, Object> map = new HashMap<>();
            map.put("Gems", gem);
            map.put("OrderId", orderId);
            map.put("ProductId", productId);
            map.put("PurchaseToken", token);

            // Two purchases in the same minute share the date key, so the later setValue replaces
            // the earlier entry.
            mUserReference.child("ShoppingHistory").child(date).setValue(map);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEMail(final String email) {
        // Refreshes the user and the root reference first, so this works even when the instance
        // was built before sign-in.
        mUser = FirebaseAuth.getInstance().getCurrentUser();
        mReference = FirebaseDatabase.getInstance().getReference();

        if (mUser != null) {
            mEmailReference = mReference.child("Emails").child(mUser.getUid());
            final DatabaseReference encodedEmailReference = mReference.child("EncodedEmails").child(mUser.getUid());

            try {
                mEmailReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Only the first email stored for this uid is kept; later calls do not
                        // change it, and the EncodedEmails node below follows the same rule.
                        if (!dataSnapshot.exists()) {
                            mEmailReference.setValue(email);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        System.out.println("");
                    }
                });

                encodedEmailReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (!dataSnapshot.exists()) {
                            encodedEmailReference.setValue(getEncodedMail(email));
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        System.out.println("");
                    }
                });


            } catch (Exception e) {
                // If registering the listeners throws, setUser is retried after one second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setUser();
                    }
                }, 1000);
                e.printStackTrace();
            }

        }
    }

    public void setUser() {
        try {
            mUserReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The flag is reset before the loop, so a node without KlinikSorular leaves it
                    // false; the other User fields keep their previous values when their child is
                    // missing.
                    User.klinikAcikMi = false;

                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        try {
                            String key = snapshot.getKey();
                            // Gems and unknown keys fall through unread. Firebase returns whole
                            // numbers as Long, hence the casts.
                            switch (key) {
                                case "Record":
                                    User.record = (Long) snapshot.getValue();
                                    break;
                                case "Points":
                                    User.points = (Long) snapshot.getValue();
                                    break;
                                case "RightAnswers":
                                    User.rightAnswers = (Long) snapshot.getValue();
                                    break;
                                case "WrongAnswers":
                                    User.wrongAnswers = (Long) snapshot.getValue();
                                    break;
                                case "KlinikSorular":
                                    User.klinikAcikMi = (Boolean) snapshot.getValue();
                                    break;
                            }

                        } catch (Exception e) {
                            // A failed cast affects only that child; the loop goes on with the
                            // rest.
                            e.printStackTrace();
                        }
                    }


                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        } catch (Exception e) {
            // Retries after one second, for example while mUserReference is not yet set, and keeps
            // retrying for as long as the call throws.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setUser();
                }
            }, 1000);
            e.printStackTrace();
        }
    }
}
