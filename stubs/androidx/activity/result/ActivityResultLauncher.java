// Stand-in for androidx.activity's ActivityResultLauncher: starts the registered request.
package androidx.activity.result;

/**
 * Only launch(input) exists here, whereas AndroidX's launcher also offers unregister, getContract
 * and a launch that takes options.
 */
public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);
}
