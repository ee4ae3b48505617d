// Stand-in for Mixin: the callback an injector receives.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private boolean cancelled;

    public void cancel() {
        // Never refuses; Mixin's throws unless the injection is cancellable.
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
