// Stand-in for Unity's UnityPlayer, which Unity brings: only the activity that the plug-in reads.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;
}
