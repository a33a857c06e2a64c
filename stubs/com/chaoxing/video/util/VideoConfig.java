// Stand-in for the outside video library's configuration: where videos are stored.
package com.chaoxing.video.util;

public class VideoConfig {
	public static String videoDir;
}
