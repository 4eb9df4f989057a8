/*
 * Shows a swipeable gallery of photos bundled as assets, building each page from three parallel
 * string arrays (file, title, caption) read at the same index. The pager adapter keeps weak
 * references to the fragments it creates, so the captions toggle can reach every live page, while
 * scroll and select callbacks push the shared captionsVisible flag to pages coming into view; the
 * flag survives recreation under the "CaptionState" key. Share and set-as-wallpaper actions, from
 * the options or context menu, act on the pager's current index. Wallpaper needs the write-storage
 * permission (request code 2) first, then either streams the asset into WallpaperManager or copies
 * it to public Pictures, registers it in MediaStore and opens an attach-data chooser. A receiver
 * registered in onCreate and removed in onDestroy shows a success toast only when wallpaperPending
 * was set by the stream path.
 */
package com.mivorio.dev637672.app699100;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery112745_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	PhotoViewPager viewPager;
	/**
	 * Static, so one checker serves every instance; here it is read only by isActivityDisabled
	 * with the key "none".
	 */
	private static MivorioActivity.FeatureChecker featureChecker = new MivorioActivity.FeatureChecker();
	public final class PageAdapter extends FragmentStatePagerAdapter {

		/**
		 * Keyed by pager position; weak references let detached fragments be collected, and the
		 * captions menu action reads this map to update pages other than the current one.
		 */
		Map<Integer, WeakReference<Fragment>> pageReferences = new HashMap<Integer, WeakReference<Fragment>>();

		public PageAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public final Fragment getItem(int i) {
			Resources res = getResources();
			if (res != null) {
				String[] photoFiles = res
						.getStringArray(R.array.Gallery112745_photo_files);
				String[] photoTitles = res
						.getStringArray(R.array.Gallery112745_photo_titles);
				String[] photoCaptions = res
						.getStringArray(R.array.Gallery112745_photo_captions);

				//Check if resource array item exists
				if (photoFiles != null && photoTitles != null
						&& photoCaptions != null) {
					String photoFile = "Gallery112745/gallery_699100_637672_112745/"
							+ photoFiles[i];
					String photoTitle = photoTitles[i];
					String photoCaption = photoCaptions[i];
					return PhotoViewerFragment.newInstance(photoFile, photoTitle,
							photoCaption, captionsVisible, imageCache);
				}
			}

			return null;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			//Clear weak ref.
			WeakReference<Fragment> weakRef = pageReferences.get(position);
			if (weakRef != null)
				weakRef.clear();
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// super returns the fragment already held for this position or creates one through
			// getItem; the cast assumes every page is a PhotoViewerFragment. Replacing the
			// reference keeps the map pointing at the newest fragment for the position.
			Object obj = super.instantiateItem(container, position);
			if (obj != null) {
				PhotoViewerFragment frag = (PhotoViewerFragment) obj;
				//Clear previously set ref for the same position, if it exists
				WeakReference<Fragment> weakRef = pageReferences.get(position);
				if (weakRef != null)
					weakRef.clear();
				//Set new ref.
				pageReferences.put(position, new WeakReference<Fragment>(frag));
			}
			return obj;
		}

		@Override
		public final int getCount() {
			// Re-reads the array on each call; this count bounds updateFragmentState and the
			// captions loop.
			return getResources()
					.getStringArray(R.array.Gallery112745_photo_files).length;
		}

	}

	PageAdapter pagerAdapter;
	int lastPosition = -1;
	private boolean applyIntentIndex = true;
	/**
	 * Computed once at construction; gates the wallpaper menu item, the context entry and
	 * applyAsWallpaper.
	 */
	private boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported(); //Check if setting wallpaper supported
	private boolean shareEnabled = true; //Used when deciding whether to add the share menu option or context menu entry
	private boolean captionsEnabled = true;
	private int permissionRequestCode;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Runs on every wallpaper change from any source, but toasts only while wallpaperPending is
	 * true and then resets it, so later changes stay silent.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context,
						R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
			
		}
		
	}

    @Override
    protected final boolean isActivityDisabled() {
        return featureChecker.isDisabled(this, "none");
    }

	@Override
	public final int getThemeResId() {
		// Swaps the two unpinned detail styles for their pinned counterparts; any other theme
		// passes through unchanged.
		int resId = super.getThemeResId();
		//Look for overrides of that resId
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			return R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}
	
	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);		
	}
	
	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery112745_activity_title);
	}
	
	@Override
	protected final String getActivityType() {
		return "Photo";
	}

	@Override
	protected final boolean isDetailActivity() {
		return true;
	}


	
	/**
	 * Field initializers run in textual order, so captionsEnabled (declared earlier) is already
	 * true here; onCreate assigns this again anyway.
	 */
	private boolean captionsVisible = captionsEnabled;

    /**
     * Assigned in onCreate before the adapter is attached, so every fragment built by getItem
     * receives the cache.
     */
    private ImageCache imageCache = null;
	@Override
	protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActivity();
		//Restore captions state
		if (savedInstanceState != null) {
			// Defaults to true when the bundle lacks the key.
			captionsVisible = savedInstanceState.getBoolean("CaptionState",
					true);
		} else {
			captionsVisible = captionsEnabled;
		}
		//Get the shared image cache
		imageCache = ImageCache.getInstance(this);
		//Register wallpaper change receiver
		IntentFilter wallpaperFilter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with the unregisterReceiver call in onDestroy.
		registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter = new PageAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.pager);

        // Converts 16 dp to pixels for the gap between pages; at a density of 2.0 this is 32 px.
        viewPager.setPageMargin((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
                        .getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        if (applyIntentIndex) {
            //Retrieve initial index to display, if passed in
            int targetIndex = -1;
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
                targetIndex = bundle.getInt("index_position", -1);
            // -1 is the sentinel for no index supplied; the jump is made without animation.
            if (targetIndex != -1) {
                viewPager.setCurrentItem(targetIndex, false);
            }
        }
        AdBannerLoader.load(this,
                findViewById(R.id.contentAdLayout),
                AdSettings.Placement.CONTENT);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public final void refreshAds() {
		super.refreshAds();
		//Reload the content banner
		AdBannerLoader.load(this,
				findViewById(R.id.contentAdLayout),
				AdSettings.Placement.CONTENT);
	}

	/**
	 * Returns a chooser around an ACTION_SEND intent, or null when sharing is off or the index has
	 * no path. The asset path is appended to the content provider URI, e.g. a path of the gallery
	 * folder plus "a.jpg" becomes that URI followed by the same segments; the MIME type is
	 * image/jpeg whatever the extension.
	 */
	private Intent createShareIntent(int i) {
		if (shareEnabled) {
			Intent shareIntent;
			if (shareEnabled) {
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				String photoPath = getPhotoPath(i);
				if (photoPath != "") {
					Uri uri = Uri.parse("content://com.mivorio.dev637672.app699100.provider.FileAssetProvider/" + photoPath);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				} else {
					shareIntent = null;
				}
			} else
				shareIntent = null;

			Intent chooserIntent = null;
			if (shareIntent != null)
				chooserIntent = Intent.createChooser(shareIntent,
						getString(R.string.share_using));
			return chooserIntent;
		} else {
			return null;
		}
	}

	/**
	 * An index out of range or an empty entry yields ""; otherwise index 0 with entry "a.jpg"
	 * gives "Gallery112745/gallery_699100_637672_112745/a.jpg", the same prefix getItem uses.
	 */
	private String getPhotoPath(int i) {
		Resources res = getResources();
		String[] photoFiles = res
				.getStringArray(R.array.Gallery112745_photo_files);
		String path = "";
		if (i >= 0 && i < photoFiles.length) {
			path = photoFiles[i];
			if (!"".equals(path)) {
				path = "Gallery112745" + "/" + "gallery_699100_637672_112745"
						+ "/" + path;
			}
		}
		return path;
	}

	/**
	 * instantiateItem returns the fragment the adapter already holds for the position or creates
	 * one via getItem, and records it in pageReferences; out-of-range positions are ignored.
	 */
	private void updateFragmentState(int position, boolean visible, boolean userAction) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment target = (PhotoViewerFragment) pagerAdapter
					.instantiateItem(viewPager, position);
			if (target != null) {
				target.setCaptionsVisible(visible, userAction);
			}
		}
	}

	@Override
	public final void onPageScrollStateChanged(int i) {
	}
	
	/**
	 * Update captions state on other items after scroll.
	 */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		//Update captions visibility state on affected fragments
		updateFragmentState(position, captionsVisible, false);
		// During a swipe the pages at position and position + 1 are both partly visible, so both
		// get the flag; position + 1 past the last page is dropped by the range check.
		updateFragmentState(position + 1, captionsVisible, false);

	}

	/**
	 * Set current item captions visibility state.
	 */
	@Override
	public final void onPageSelected(int position) {
		//Update captions visibility state on affected fragments
		updateFragmentState(position, captionsVisible, false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		// Items for disabled features are removed after inflation; share is then added in code and
		// always shown as an action.
		if (menu != null) {
			//Remove unneeded/unsupported options
			if (!captionsEnabled)
				menu.removeItem(R.id.captions);
			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}

		if (shareEnabled) {
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.captions:
			//Flip current value
			captionsVisible = !captionsVisible;
			//Update current item
			int pos = viewPager.getCurrentItem();
			// Only the current page gets userAction true; the loop below pushes the new value to
			// the other live pages with false.
			updateFragmentState(pos, captionsVisible, true);
			//Update all attached fragments
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				Fragment fragment = null;
				// Positions never instantiated have no entry and destroyed ones have a cleared
				// reference; both give null and are skipped.
				WeakReference<Fragment> weakRef = pagerAdapter.pageReferences.get(i);
				if (weakRef != null)
					fragment = weakRef.get();
				PhotoViewerFragment target = (PhotoViewerFragment) fragment;
				//Avoid updating current again
				if (i != pos && target != null) {
					target.setCaptionsVisible(captionsVisible, false);
				}

			}

			return true;
		case R.id.set_as_wallpaper:
			// Setting the wallpaper always passes through the permission check first.
			requestStoragePermission();
			return true;
		case R.id.share:
			Intent shareIntent = createShareIntent(viewPager.getCurrentItem());
			startActivity(shareIntent);
			return true;
		default:
			return super.onOptionsItemSelected(item);			
		}
	}

	/**
	 * Set true just before a stream write so the resulting wallpaper-change broadcast toasts
	 * success; cleared again when the write throws.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Requests write permission if needed, then sets the current photo as wallpaper.
	 */
	private void requestStoragePermission() {
		//Check for writing permission
		permissionRequestCode = 2;
		// Request code 2 must match the case in onRequestPermissionsResult. Both request paths
		// read permissionRequestCode, set just above.
		if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
			// Should we show an explanation?
			// Show an explanation to the user *asynchronously* -- don't block
			// this thread waiting for the user's response! After the user
			// sees the explanation, try again to request the permission.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					"android.permission.WRITE_EXTERNAL_STORAGE")) {
				// Both dialog buttons share one listener and only the positive one requests the
				// permission; cancelling leaves the wallpaper unchanged.
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialogInterface, int i) {
						if (i == DialogInterface.BUTTON_POSITIVE) {
							// Reads permissionRequestCode when the button is clicked, not when the
							// dialog was built.
							ActivityCompat.requestPermissions(Gallery112745_Content.this,
									new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
									permissionRequestCode);
						}
					}
				};
				new android.support.v7.app.AlertDialog.Builder(this)
						.setMessage(message)
						.setPositiveButton(
								android.R.string.ok, listener)
						.setNegativeButton(
								android.R.string.cancel, listener)
						.create()
						.show();

			} else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this,
						new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
						permissionRequestCode);
			}
		} else {
			//Write permission granted, so set as wallpaper
			applyAsWallpaper(viewPager.getCurrentItem());

        }
    }

    @Override
	public void onRequestPermissionsResult(
			int requestCode,
			String permissions[],
			int[] grantResults) {
		// Code 2 is the wallpaper request; a cancelled request arrives with empty grantResults and
		// does nothing, and other codes go to the superclass.
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//Write permission granted, so set as wallpaper
					applyAsWallpaper(viewPager.getCurrentItem());
				}
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// Items carry item id 0, so the group id (1 wallpaper, 3 share) is what
		// onContextItemSelected switches on.
		if (wallpaperEnabled)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		if (shareEnabled)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Uses the pager's current page, not the view the menu was opened on.
		int pos = viewPager.getCurrentItem();
		if (pos == -1)
			return super.onContextItemSelected(item);

		switch (item.getGroupId()) {
		case 1:
			if (wallpaperEnabled)
				requestStoragePermission();
			return true;
		case 2:
			return true;
		case 3:
			if (shareEnabled) {
				Intent chooserIntent = createShareIntent(pos);
				if (chooserIntent != null)
					startActivity(chooserIntent);
			}
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * Picks one of two routes: writing the asset stream straight into WallpaperManager, or copying
	 * it to shared storage and letting another app set it through a chooser.
	 */
	private void applyAsWallpaper(int index) {
		if(wallpaperEnabled) {
			//Set the stream directly where the chooser can't be used
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
				String photoPath = getPhotoPath(index);
				if (photoPath != "") {
					try {
						// Set before setStream so the change broadcast it triggers finds the flag
						// set.
						wallpaperPending = true;
						InputStream in = getResources().getAssets()
								.open(photoPath);
						try {
							WallpaperManager.getInstance(this)
									.setStream(in);
						} finally {
							// Closes the asset stream whether setStream succeeds or throws.
							in.close();
						}
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this,
								R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			} else if (wallpaperEnabled) {
				//Try to use wallpaper chooser to modify external file.
				String photoPath = getPhotoPath(index);
				if (photoPath != "") {
					//Write resource file to pictures
					Uri imageUri = copyPhotoToPictures(index,
							wallpaperEnabled);
					//image exists in content provider
					Uri mediaUri = null;
					if (imageUri != null) {
						File imageFile = new File(imageUri.getPath());
						String filePath = imageFile.getAbsolutePath();
						// Looks up an existing MediaStore row by file path; if found its id is
						// reused, otherwise a new row is inserted, but only when the copied file
						// exists.
						Cursor cursor = getContentResolver()
								.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										new String[] { MediaStore.Images.Media._ID },
										MediaStore.Images.Media.DATA
												+ "=? ",
										new String[] { filePath }, null);
						if (cursor != null && cursor.moveToFirst()) {
							//URI already exists
							int id = cursor.getInt(cursor
									.getColumnIndex(MediaStore.MediaColumns._ID));
							// An id of 42 gives the external images URI with "/42" appended.
							mediaUri = Uri
									.withAppendedPath(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											String.valueOf(id));
						} else if (imageFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							//Insert and return inserted item URI
							mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									values);
						}
						if (cursor != null) {
							cursor.close();
						}
					}

					// If the copy failed or no MediaStore row could be found or inserted, nothing
					// further happens and no message is shown.
					if (mediaUri != null) {
						//Content provider URI exists, open in given path
						Intent targetOpenIntent = new Intent(
								Intent.ACTION_ATTACH_DATA);
						targetOpenIntent.setDataAndType(mediaUri,
								"image/*");
						targetOpenIntent.putExtra("mimeType", "image/*");
						// Lets the app that handles ACTION_ATTACH_DATA read and write the image
						// through its MediaStore URI.
						targetOpenIntent
								.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
										| Intent.FLAG_GRANT_READ_URI_PERMISSION);

						Intent intent = Intent
								.createChooser(
										targetOpenIntent,
										getString(R.string.set_as_chooser_title));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						try {

							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// With no app for the chooser, falls back first to the wallpaper
							// picker, then to the direct stream write.
							if (WallpaperHelper.hasWallpaperPicker()) {
								WallpaperHelper.openWallpaperPicker(this);
							} else {
								//Try to fall back to setting stream
								try {
									if (photoPath != "") {
										try {
											wallpaperPending = true;
											InputStream in = getResources()
													.getAssets().open(photoPath);
											try {
												WallpaperManager.getInstance(this)
														.setStream(in);
											} finally {
												in.close();
											}
										} catch (IOException e2) {
											wallpaperPending = false;
											Toast.makeText(this,
													R.string.failed_to_set_wallpaper,
													Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException e3) {
								}
							}

						}
					}
				}
			}
		}
	}


	private Uri copyPhotoToPictures(int index, boolean useWallpaperStorage) {
		Uri out = null;

		String photoPath = getPhotoPath(index);

		if (photoPath != "") {
			// Parsed only to take the last path segment as the file name.
			Uri photoUri = Uri.parse(photoPath);
			if (photoUri != null) {
				String imageFilename = photoUri.getLastPathSegment();
				String extension = imageFilename.substring(imageFilename
						.lastIndexOf("."));
				String filenameBase = imageFilename;
				if (useWallpaperStorage) {
					if (imageFilename != null && !"".equals(imageFilename)) {
						filenameBase = "wallpaper";
						extension = imageFilename.substring(imageFilename
								.lastIndexOf("."));
					} else {
						filenameBase = "wallpaper";
						extension = ".jpg";
					}
				} else if (imageFilename == null
						|| "".equals(imageFilename)) {
					filenameBase = "image";
					extension = ".jpg";
				}

                File dir;
                // API 8 and later use the platform's public Pictures directory; older versions
                // build the same layout under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES)
                                    + File.separator + "Diamond Wallpaper");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Diamond Wallpaper");
                }
                if (!dir.exists())
					dir.mkdirs();
				String url = null;
				String dirPath = dir.getAbsolutePath();
				if (dirPath != null)
					url = buildUniqueFileUrl(dirPath, filenameBase, extension);
				Uri uri = null;
				File file = null;
				if (url != null) {
					uri = Uri.parse(url);
					if (uri != null)
						file = new File(uri.getPath());
				}
				if (file != null) {
					try {
						copyAssetToFile(getResources().getAssets()
								.openFd(photoPath), file);
						//Trigger media scan
						Intent scanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						// Asks the media scanner to index the new file so it can appear in
						// MediaStore.
						sendBroadcast(scanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// A failed copy removes the partial file, but the Uri is still returned;
						// applyAsWallpaper then finds neither file nor row and stops.
						file.delete();
					}
				}
				out = uri;
			}
		}
		return out;
	}

	private static String buildUniqueFileUrl(String directory, String filename,
			String extension) {
		String fullFilename = filename + extension;
		File newFile = new File(directory, fullFilename);
		int unique = 0;
		while (newFile.exists()) {
			unique++;
			fullFilename = filename + unique + extension;
			newFile = new File(directory, fullFilename);
		}

		return "file://" + directory + File.separator + fullFilename;
	}

	/**
	 * Copies through an 8 KB buffer; IOExceptions are logged and rethrown to the caller, and both
	 * streams are closed in finally.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFd, File outFile)
			throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			byte[] buffer = new byte[8192];
			int read;
			in = new BufferedInputStream(assetFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outFile));
			// read returns -1 at end of stream, and only the bytes actually read are written.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e; //Rethrow
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			//Remember orientation/state changed captions state
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Sets the flag before delegating; onCreate has already read the same value.
		if (savedInstanceState != null) {
			//Restore captions visibility
			captionsVisible = savedInstanceState.getBoolean("CaptionState",
					true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * These lifecycle overrides only call the superclass; the wallpaper receiver stays registered
	 * across stop and start because it is removed only in onDestroy.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
