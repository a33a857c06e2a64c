// Stand-in for the outside reader library's broadcast actions sent when an activity starts or stops.
package com.chaoxing.core.util;

public class ActivityActions {
	public static String startAction, stopAction;
}
