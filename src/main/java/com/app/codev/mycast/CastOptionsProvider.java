/*
 * Builds the Cast framework's configuration. The receiver app id comes from a string resource, and
 * the media notification and the expanded controller both open ExpandedControlsActivity.
 * getAdditionalSessionProviders adds no session providers of its own.
 */
package com.app.codev.mycast;

import android.content.Context;

import com.app.codev.mylibrary.R;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.List;

public class CastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        // Tapping the Cast media notification opens the expanded controls screen.
        NotificationOptions notificationOptions =
                new NotificationOptions.Builder()
                        .setTargetActivityClassName(ExpandedControlsActivity.class.getName())
                        .build();
        CastMediaOptions mediaOptions =
                new CastMediaOptions.Builder()
                        .setNotificationOptions(notificationOptions)
                        .setExpandedControllerActivityClassName(
                                ExpandedControlsActivity.class.getName())
                        .build();

        // Pointing at a different receiver only needs the castAppID string resource changed.
        return new CastOptions.Builder()
                .setReceiverApplicationId(context.getString(R.string.castAppID))
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Null means no extra session providers are registered.
        return null;
    }
}
