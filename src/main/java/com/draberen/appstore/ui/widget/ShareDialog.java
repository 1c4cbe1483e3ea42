/*
 * Shows a bottom-anchored share dialog with six app targets and keeps each item's icon and click
 * handling in step with whether that app is installed. The constructor inflates the layout,
 * collects the item views in a fixed slot order and starts a background thread for
 * loadShareTargets. refreshShareTargets queries the package manager for image SEND handlers and
 * marks the matching slots. It may swap a slot's class for a known alternate, then sets enabled or
 * disabled icons and listeners. When an item is tapped, ShareClickListener calls
 * prepareShareImage, which copies a bundled asset to external storage and returns its file Uri.
 */
package com.draberen.appstore.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.draberen.appstore.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public final class ShareDialog extends Dialog {

	Activity activity;

	/**
	 * Slots 0 to 5 are weibo, weixin, twitter, qzone, weixin timeline and facebook in every
	 * parallel array here, matching the itemViews order set in the constructor.
	 */
	boolean[] targetAvailable = new boolean[6];
	int[] enabledIcons = new int[] { R.drawable.weibo, R.drawable.wx,
			R.drawable.twitter, R.drawable.qzone, R.drawable.pyq,
			R.drawable.fb };
	int[] disabledIcons = new int[] { R.drawable.weibo_invail,
			R.drawable.wx_invail, R.drawable.twitter_invail,
			R.drawable.qzone_invail, R.drawable.pyq_invail, R.drawable.fb_invail };

	/**
	 * Slots 1 and 4 share the com.tencent.mm package, so one matching resolve entry marks both
	 * available. refreshShareTargets may replace a slot with an alternate class in the same
	 * package.
	 */
	ComponentName[] targetComponents = new ComponentName[] {
			new ComponentName("com.sina.weibo",
					"com.sina.weibo.composerinde.ComposerDispatchActivity"),
			new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.tools.ShareImgUI"),
			new ComponentName("com.twitter.android",
					"com.twitter.android.composer.ComposerActivity"),
			new ComponentName("com.qzone",
					"com.qzonex.module.operation.ui.QZonePublishMoodActivity"),
			new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.tools.ShareToTimeLineUI"),
			new ComponentName("com.facebook.katana",
					"com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias") };

	/**
	 * The list is shared by all slots; an alternate is applied only when its resolve entry's
	 * package already matched the slot's package.
	 */
	String[] alternateActivities = new String[] {
			"com.sina.weibo.EditActivity",
			"com.sina.weibo.ComposerDispatchActivity",
			"com.sina.weibo.composerinde.ComposerDispatchActivity",
			"com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias",
			"com.facebook.composer.shareintent.ImplicitShareIntentHandler" };

	/**
	 * A single listener serves every available item and tells them apart by view id.
	 */
	View.OnClickListener itemClickListener = new ShareClickListener(this);

	TextView[] itemViews;

	private Button cancelButton;

	public static final String shareDir = Environment.getExternalStorageDirectory()
			.getPath() + "/smartisan/notes/share/";
	public static final String shareImagePath = shareDir + "ATT00002.png";
	public static final String legacyDir = Environment.getExternalStorageDirectory()
			.getPath() + "/smartisan/note/";
	public static final String legacyImagePath = legacyDir + "ATT00002.png";

	public ShareDialog(Activity context) {
		super(context, R.style.ShareDialogTheme);
		this.activity = context;

		setContentView(R.layout.setting_share);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.addFlags(LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		window.addFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// These assignments fix the slot order; they must happen before loadShareTargets, because
		// the refresh writes into itemViews.
		itemViews = new TextView[6];
		itemViews[0] = (TextView) findViewById(R.id.share_weibo);
		itemViews[1] = (TextView) findViewById(R.id.share_weixin);
		itemViews[2] = (TextView) findViewById(R.id.share_twitter);
		itemViews[3] = (TextView) findViewById(R.id.share_qzone);
		itemViews[4] = (TextView) findViewById(R.id.share_weixin_timeline);
		itemViews[5] = (TextView) findViewById(R.id.share_facebook);
		loadShareTargets();
		cancelButton = (Button) findViewById(R.id.share_cancel);
		cancelButton.setOnClickListener(new DismissClickListener(this));
		setCanceledOnTouchOutside(true);
	}

	public final void loadShareTargets() {
		Thread t = new Thread(new OwnerRunnable(this));
		t.start();
	}

	// Marks which share targets are installed and updates the item icons and listeners.
	static void refreshShareTargets(ShareDialog dialog) {
		// Clearing first ensures that an app removed since the last refresh shows as disabled
		// again.
		Arrays.fill(dialog.targetAvailable, false);
		Intent intent = new Intent("android.intent.action.SEND");
		intent.setType("image/*");
		List<ResolveInfo> resolveInfos = dialog.activity.getPackageManager()
				.queryIntentActivities(intent, 0);
		if (resolveInfos != null && resolveInfos.size() > 0) {
			int size = resolveInfos.size();
			for (int i = 0; i < size; i++) {
				ActivityInfo info = resolveInfos.get(i).activityInfo;
				// One resolve entry is checked against every slot, so a com.tencent.mm entry fills
				// slots 1 and 4 in the same pass.
				for (int target = 0; target < dialog.targetComponents.length; target++) {
					// Once a slot is marked, later entries from the same package are skipped, so
					// only the first matching entry can choose its class. For example, if weibo's
					// first entry is com.sina.weibo.EditActivity, slot 0 becomes that class, and
					// later weibo entries leave it unchanged.
					if (dialog.targetAvailable[target]) {
						continue;
					}
					String packageName = dialog.targetComponents[target].getPackageName();
					String className = dialog.targetComponents[target].getClassName();
					if (info.packageName.equals(packageName)) {
						dialog.targetAvailable[target] = true;
						if (!info.name.equals(className)) {
							// the installed app may expose its share activity under another known name
							for (int k = 0; k < dialog.alternateActivities.length; k++) {
								if (info.name.equals(dialog.alternateActivities[k])) {
									String alternate = dialog.alternateActivities[k];
									// An alternate is applied only when it is non-empty and the
									// slot index is within the component array.
									if (target >= 0 && target < dialog.targetComponents.length
											&& !TextUtils.isEmpty(alternate)) {
										dialog.targetComponents[target] = new ComponentName(
												dialog.targetComponents[target].getPackageName(), alternate);
									}
									break;
								}
							}
						}
					}
				}
			}
		}
		int length = dialog.targetComponents.length;
		// The icon is drawn above the text; disabled items get the greyed drawable and a null
		// listener, so tapping them does nothing.
		for (int i = 0; i < length; i++) {
			if (dialog.targetAvailable[i]) {
				dialog.itemViews[i].setCompoundDrawablesWithIntrinsicBounds(0,
						dialog.enabledIcons[i], 0, 0);
				dialog.itemViews[i].setOnClickListener(dialog.itemClickListener);
			} else {
				dialog.itemViews[i].setCompoundDrawablesWithIntrinsicBounds(0,
						dialog.disabledIcons[i], 0, 0);
				dialog.itemViews[i].setOnClickListener(null);
			}
		}
	}

	public final Uri prepareShareImage() {
		Uri uri = null;
		// The legacy folder's direct entries are deleted first, because File.delete fails on a
		// non-empty directory.
		File oldDir = new File(legacyDir);
		if (oldDir.exists()) {
			clearDirectory(oldDir);
			oldDir.delete();
		}
		File imageFile = new File(shareImagePath);
		// The asset is copied only when no non-empty copy exists; the check also deletes every
		// other file in the share folder except .nomedia.
		if (!isImageCached(shareImagePath)) {
			BufferedOutputStream outputStream = null;
			InputStream is = null;
			try {
				File file = new File(shareDir);
				file.mkdirs();
				imageFile.createNewFile();
				outputStream = new BufferedOutputStream(new FileOutputStream(
						imageFile));
				is = activity.getAssets().open("ATT00002.png");
				byte[] buff = new byte[1024];
				int len = 0;
				// Reads 1024-byte chunks until read returns -1 at the end of the asset.
				while ((len = is.read(buff)) > 0) {
					outputStream.write(buff, 0, len);
				}
			} catch (Exception cache) {
				cache.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// The .nomedia marker keeps the media scanner from indexing the share folder.
		File nomedia = new File(shareDir, ".nomedia");
		if (!nomedia.exists()) {
			try {
				nomedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		uri = Uri.fromFile(imageFile);
		return uri;
	}

	/**
	 * Deletes only direct entries; non-empty subdirectories stay, and a null listFiles result
	 * leaves the folder untouched.
	 */
	private static void clearDirectory(File dir) {
		if (dir == null || !dir.exists()) {
			return;
		}
		File[] subs = dir.listFiles();
		if (subs != null) {
			for (int i = 0; i < subs.length; i++) {
				subs[i].delete();
			}
		}
	}

	/**
	 * Returns true only when a file whose absolute path equals imagePath exists with non-zero
	 * length. imagePath must therefore be absolute, as shareImagePath is.
	 */
	private static boolean isImageCached(String imagePath) {
		boolean imageExits = false;
		if (!TextUtils.isEmpty(imagePath)) {
			File dir = new File(shareDir);
			if (dir.exists()) {
				File[] files = dir.listFiles();
				if (files != null) {
					for (File f : files) {
						if (f.getAbsolutePath().equals(imagePath)
								&& f.length() != 0) {
							imageExits = true;
						} else if (!f.getName().equals(".nomedia")) {
							// Anything else, including an empty copy of the image, is deleted so
							// the copy in prepareShareImage starts fresh.
							f.delete();
						}
					}
				}
			}
		}
		return imageExits;
	}
}
