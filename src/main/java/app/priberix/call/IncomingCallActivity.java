package app.priberix.call;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import app.priberix.ring.BackInvokedListener;
import app.priberix.ring.CallClickListener;
import app.priberix.ring.CallNotifier;
import app.priberix.ring.CallPlugin;
import app.priberix.ring.RingTimeoutTask;
import app.priberix.taksici.MainActivity;
import app.priberix.taksici.R;

import java.lang.ref.WeakReference;
import java.util.UUID;

/** The ring screen: the caller, with answer and decline, over the lock screen. */
public class IncomingCallActivity extends Activity {
    public String callId;
    public String tripId;
    public String ringKey;
    /** Answered, declined or timed out: the call is acted on once. */
    public boolean handled;
    /** The ring is being stopped from outside; the screen closes. */
    public boolean ending;
    /** The time-out and the server poll are scheduled. */
    public boolean timerScheduled;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable timeoutTask = new RingTimeoutTask(this, 0);
    public final Runnable pollTask = new RingTimeoutTask(this, 1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallNotifier.init(this);
        CallPlugin.setLockScreen(this, true);
        setContentView(R.layout.gz_incoming_call);
        findViewById(R.id.gz_answer).setOnClickListener(new CallClickListener(this, 1));
        findViewById(R.id.gz_decline).setOnClickListener(new CallClickListener(this, 0));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, new BackInvokedListener());
        }
        CallNotifier.ringActivity = new WeakReference<>(this);
        showCall(getIntent());
    }

    /** A call's intent reaches the open screen (singleTop): a newer call, or the notification's answer. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showCall(intent);
    }

    /** Shows the intent's call with its time-out and poll, or answers it at once. */
    private void showCall(Intent intent) {
        callId = intent.getStringExtra("gz_call_id");
        tripId = intent.getStringExtra("gz_trip_id");
        ringKey = intent.getStringExtra("gz_key");
        ((TextView) findViewById(R.id.gz_name)).setText(intent.getStringExtra("gz_name"));
        ((TextView) findViewById(R.id.gz_sub)).setText(intent.getStringExtra("gz_sub"));
        handler.removeCallbacks(timeoutTask);
        handler.removeCallbacks(pollTask);
        if (intent.getBooleanExtra("gz_auto", false)) {
            answerCall();
            return;
        }
        timerScheduled = true;
        handler.postDelayed(timeoutTask, Math.max(0L, intent.getLongExtra("gz_until", 0L) - System.currentTimeMillis()));
        handler.postDelayed(pollTask, 5000L);
    }

    /** Back is ignored while the ring shows (API 33+ through BackInvokedListener). */
    @Override
    public void onBackPressed() {
    }

    /** Stops the ring, holds the app over the lock screen and opens it with a one-shot nonce. */
    public void answerCall() {
        if (handled || callId == null) return;
        handled = true;
        ending = true;
        CallNotifier.stopRinging(callId, "answered", true);
        CallNotifier.setRingHold(true);
        long now = System.currentTimeMillis();
        String nonce = UUID.randomUUID().toString();
        CallNotifier.lastKey = nonce;
        CallNotifier.preferences().edit().putString("nonce", nonce + "@" + now).apply();
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("gz_call_action", "answer")
                .putExtra("gz_call_id", callId)
                .putExtra("gz_trip_id", tripId)
                .putExtra("gz_call_at", now)
                .putExtra("gz_call_nonce", nonce));
        closeScreen();
    }

    /** The ring was stopped elsewhere: the screen goes. */
    public void endRing() {
        handled = true;
        closeScreen();
    }

    public void closeScreen() {
        timerScheduled = false;
        handler.removeCallbacks(timeoutTask);
        handler.removeCallbacks(pollTask);
        if (CallNotifier.ringActivity.get() == this) CallNotifier.ringActivity = new WeakReference<>(null);
        if (!isFinishing()) finish();
    }

    @Override
    protected void onDestroy() {
        closeScreen();
        super.onDestroy();
    }
}
