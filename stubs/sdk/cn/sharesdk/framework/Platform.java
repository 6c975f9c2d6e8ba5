// Stand-in for a ShareSDK platform (WeChat, Weibo...; social sharing service, not rebuilt here).
// share() reaches no network: it reports onComplete when the image to share exists, onError when it does not.
package cn.sharesdk.framework;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class Platform {
	public static final int ACTION_SHARE = 9;
	private String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		if (listener == null) {
			return;
		}
		String path = params.getImagePath();
		if (path != null && new File(path).isFile()) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		} else {
			listener.onError(this, ACTION_SHARE, new FileNotFoundException(path));
		}
	}

	public static class ShareParams {
		private String imagePath;

		public String getImagePath() {
			return imagePath;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}
	}
}
