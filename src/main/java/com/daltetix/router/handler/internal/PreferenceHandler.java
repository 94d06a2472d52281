/*
 * Routes a request to the preference dialog. A FragmentActivity context is used directly. If the
 * context is the application, the dialog goes to its current activity, but only when that activity
 * is a FragmentActivity. Any other context opens nothing, and every path still reports completion
 * with 200.
 */
package com.daltetix.router.handler.internal;

import androidx.fragment.app.FragmentActivity;

import com.daltetix.MainApplication;
import com.daltetix.pages.welfare.ReadXDialogManager;
import com.daltetix.router.RouteRequest;
import com.daltetix.router.RouterCallback;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class PreferenceHandler extends BaseNaviteRouterHandler {
    @Override
    protected void handleInternal(RouteRequest request, RouterCallback callback) {
        AppMethodBeat.i(72778);
        if (request.context instanceof FragmentActivity) {
            ReadXDialogManager.createPreferenceDialog((FragmentActivity) request.context);
        } else if (request.context instanceof MainApplication) {
            MainApplication mainApplication = (MainApplication) request.context;
            // getActivity may be null when no activity is current; the instanceof test alone would
            // also reject null.
            if (mainApplication.getActivity() != null && mainApplication.getActivity() instanceof FragmentActivity) {
                ReadXDialogManager.createPreferenceDialog((FragmentActivity) mainApplication.getActivity());
            }
        }
        callback.onComplete(200);
        AppMethodBeat.o(72778);
    }
}
