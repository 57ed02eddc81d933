// Stand-in for ExoPlayer 2.10's BandwidthMeter: only the type the app names.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
