// Stand-in for androidx.activity's ComponentActivity: an Activity with a back-press dispatcher and activity results.
package androidx.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.HashMap;
import java.util.Map;

public class ComponentActivity extends Activity {
    private final OnBackPressedDispatcher dispatcher = new OnBackPressedDispatcher(() -> ComponentActivity.super.onBackPressed());
    private final Map<Integer, ActivityResultCallback<ActivityResult>> waiting = new HashMap<>();
    private int nextRequestCode = 0xA000;

    public OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return dispatcher;
    }

    /** Enabled callbacks first (last added first), else the platform's back (finish). */
    @Override
    public void onBackPressed() {
        dispatcher.onBackPressed();
    }

    /** Each registration owns a request code; its result goes to the callback through the contract. */
    public <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        // Registration works at any point in the life cycle in this stub, unlike androidx, which
        // throws IllegalStateException once the activity is started.
        int code = nextRequestCode++;
        waiting.put(code, r -> callback.onActivityResult(contract.parseResult(r.getResultCode(), r.getData())));
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                startActivityForResult(contract.createIntent(ComponentActivity.this, input), code);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultCallback<ActivityResult> callback = waiting.get(requestCode);
        if (callback != null) callback.onActivityResult(new ActivityResult(resultCode, data));
        else super.onActivityResult(requestCode, resultCode, data);
    }
}
