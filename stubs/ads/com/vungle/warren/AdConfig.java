// Stand-in for Vungle 6.x AdConfig: play options (the defaults are used).
package com.vungle.warren;

public class AdConfig {
}
