/*
 * Runs the profile screen: it shows the stored user name, a circular avatar read from a per-user
 * jpg on external storage, and a list of saved feeds that a ProfileController fetches. The
 * controller reports back through the IProfileFragment callbacks, and ProfileAdapter reports row
 * taps through ProfileItemListener. The feed list is a single object shared by this fragment and
 * the adapter, so every change edits that list in place and then notifies the adapter. Tapping the
 * avatar checks permissions and starts a square crop. The cropped file is copied to internal
 * storage and to the per-user external file, and the avatar is then reloaded. onAttach must run
 * before onCreateView because the controller, adapter and host callback are built there.
 */
package com.melmetor.cbnradio.views.profile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.analytics.CBNFireBaseAnalytics;
import com.melmetor.cbnradio.analytics.EventNames;
import com.melmetor.cbnradio.components.CbnWebView;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.helpers.Utilities;
import com.melmetor.cbnradio.interfaces.IPlayerView;
import com.melmetor.cbnradio.models.InfoFeedsResponse.InfoFeed;
import com.melmetor.cbnradio.models.ProfileModel;
import com.melmetor.cbnradio.views.BaseFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Serves as the adapter's row listener and as the view the controller reports to, so each callback
 * below runs on this one instance.
 */
public class ProfileFragment extends BaseFragment
		implements ProfileAdapter.ProfileItemListener, IProfileFragment {

	/**
	 * Request code for the three-permission request in requestAppPermissions.
	 * onRequestPermissionsResult matches on it, and any other code goes to super.
	 */
	private static final int REQUEST_WRITE_STORAGE_REQUEST_CODE = 98;
	private ProfileController profileController;
	private ProfileAdapter profileAdapter;
	private List<InfoFeed> infoFeeds;
	private CollapsingToolbarLayout collapsingToolbarLayout;

	private TextView tvUser;
	private ImageView ivProfile;
	/**
	 * Absolute path of the most recent file made by createImageFile.
	 */
	private String mCurrentPhotoPath;
	/**
	 * Content URI for the file from createImageFile, built through FileProvider in onCreateView.
	 * It stays null when that file could not be created.
	 */
	public Uri photoURI = null;
	/**
	 * The host activity as an IPlayerView, set in onAttach and cleared in onDetach, so it is null
	 * outside those two points.
	 */
	private IPlayerView mCallback;

	public static ProfileFragment newInstance() {
		ProfileFragment fragment = new ProfileFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallback = null;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The controller gets this fragment as its view. The adapter is handed the same list
		// object as infoFeeds, and the cast works because that list is created as an ArrayList on
		// the line above.
		profileController = new ProfileController(this, context);
		infoFeeds = new ArrayList<>();
		profileAdapter = new ProfileAdapter(this, (ArrayList<InfoFeed>) infoFeeds, context);
		try {
			// Enforces that the host implements IPlayerView. A host that does not fails here with
			// a rethrown ClassCastException.
			mCallback = (IPlayerView) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement OnHeadlineSelectedListener");
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Glide options using automatic disk caching and a time-based signature, assigned at the end
	 * of onCreateView.
	 */
	RequestOptions profileImageOptions;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keeps this fragment instance, and with it infoFeeds and the controller, across
		// configuration changes; only the view is rebuilt.
		setRetainInstance(true);
		View view = inflater.inflate(R.layout.fragment_profile, container, false);
		collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar);
		tvUser = view.findViewById(R.id.tv_user_name);
		String userName  = PreferenceManager.getInstance(getActivity()).getProfileUserName();
		// String concatenation turns the stored value into text, so a null name is shown as the
		// word null.
		tvUser.setText("" + userName);

		RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
		ImageView ivBack = view.findViewById(R.id.iv_back);

		ivBack.setOnClickListener(v -> Objects.requireNonNull(getActivity()).onBackPressed());

		// After the items change or some are removed, the collapsing toolbar stops scrolling when
		// every row fits on screen and scrolls again otherwise. For example, with 3 rows all fully
		// visible, the last position 2 is at least 3-1 and the first position 0 is at most 0, so
		// disableScroll runs.
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {

			@Override
			public void onItemsChanged(RecyclerView recyclerView) {
				super.onItemsChanged(recyclerView);
				// The comparison with zero also covers an empty list: both find calls return -1,
				// and -1 >= 0-1 holds, so scrolling is disabled.
				if (findLastCompletelyVisibleItemPosition() >= profileAdapter.getItemCount() - 1 && findFirstCompletelyVisibleItemPosition() <= 0)
					disableScroll();
				else
					enableScroll();
			}

			@Override
			public void onItemsRemoved(@NonNull RecyclerView recyclerView, int positionStart, int itemCount) {
				super.onItemsRemoved(recyclerView, positionStart, itemCount);
				if (findLastCompletelyVisibleItemPosition() >= profileAdapter.getItemCount() - 1 && findFirstCompletelyVisibleItemPosition() <= 0)
					disableScroll();
				else
					enableScroll();
			}
		});
		// Tells RecyclerView that content changes do not resize the view itself, so it can skip a
		// full relayout on item changes.
		recyclerView.setHasFixedSize(true);

		recyclerView.setAdapter(profileAdapter);

		ivProfile = view.findViewById(R.id.iv_profile);
		// On Android 10 and later the avatar lives under the app-specific external files folder;
		// on older versions it lives under the public Pictures folder. In both cases the file is
		// named from the stored user name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			String PathPhotos = Objects.requireNonNull(getActivity()).getExternalFilesDir(null) + "/cbn_praise_profile/cbn_praise_user_" + PreferenceManager.getInstance(getContext()).getUserName() + ".jpg";
			File file = new File(Objects.requireNonNull(getActivity()).getExternalFilesDir(null), "cbn_praise_profile");
			// Only the folder's existence is checked. If the folder exists but the jpg does not,
			// Glide shows the error placeholder.
			if (file.exists()) {
				// With both caches off and a signature taken from the current time, Glide reads
				// the file again on every load, so a newly written avatar appears at once.
				if (getActivity() != null)
					Glide.with(getActivity())
							.load(PathPhotos)
							.apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ic_profile_place_holder).error(R.drawable.ic_profile_place_holder).diskCacheStrategy(DiskCacheStrategy.NONE)
									.skipMemoryCache(true)
									.signature(new ObjectKey(System.currentTimeMillis()))
							)
							.into(ivProfile);
			}

		} else {
			String PathPhotos = Objects.requireNonNull(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)) + "/cbn_praise_profile/cbn_praise_user_" + PreferenceManager.getInstance(getContext()).getUserName() + ".jpg";
			File file = new File(Objects.requireNonNull(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)), "cbn_praise_profile");
			if (file.exists()) {
				if (getActivity() != null)
					Glide.with(getActivity())
					.load(PathPhotos)
					.apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ic_profile_place_holder).error(R.drawable.ic_profile_place_holder).diskCacheStrategy(DiskCacheStrategy.NONE)
							.skipMemoryCache(true)
							.signature(new ObjectKey(System.currentTimeMillis()))
					)
					.into(ivProfile);
			}
		}

		// Closes any keyboard left open by the previous screen, using the host callback.
		mCallback.hideKeyBoard();
		String id = PreferenceManager.getInstance(getContext()).getUserId();

		// Starts the load chain. The controller answers with feedsFetched, which then asks for
		// user details.
		profileController.fetchFeeds(id);
		File photoFile = null;
		try {
			// Makes a fresh temp jpg in a public external folder. On IOException the error is only
			// printed and photoURI stays null.
			photoFile = createImageFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (photoFile != null) {
			photoURI = FileProvider.getUriForFile(getActivity(),
					"com.praise.app.fileprovider",
					photoFile);
		}
		ivProfile.setOnClickListener(v -> {
			imageUpload();
		});

		String strHome = getString(R.string.screen_Home);
		String strProfileScreen = getString(R.string.screen_ProfileScreen);
		// Builds one section label from the Home and Profile screen names; the same label fills
		// three analytics fields.
		String strSectionName = getString(R.string.screen_sub_sec, getString(R.string.screen_Home), getString(R.string.screen_ProfileScreen));

		updateScreenNameToAnalytics(strProfileScreen, strHome, strSectionName, strSectionName, strSectionName);


		profileImageOptions = new RequestOptions().signature(new ObjectKey(System.currentTimeMillis()))
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.skipMemoryCache(false)
				.placeholder(R.drawable.ic_profile_place_holder)
				.error(R.drawable.ic_profile_place_holder);

		return view;
	}

	/**
	 * Starts the crop only when camera, read and write permissions are all granted. Otherwise it
	 * asks for them, and because the permission callback only shows a toast, the user has to tap
	 * again after granting.
	 */
	public void imageUpload(){
		if (checkAppPermissions()) {
			// Starting the crop with this fragment sends its result to this fragment's
			// onActivityResult. The 1:1 ratio forces a square crop.
			if (getContext() != null)
				CropImage.activity().setAspectRatio(1, 1).start(getContext(), this);
		} else {
				requestAppPermissions();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The loader is hidden on both pause and resume, so one left from an earlier request never
		// stays over this screen.
		hideLoader();
	}

	@Override
	public void onResume() {
		super.onResume();
		hideLoader();
	}

	private File createImageFile() throws IOException {
		// Create an image file name
		String userName = PreferenceManager.getInstance(getActivity()).getUserName();
		String imageFileName = "praise_user_" + userName;
		String dir = Environment.getExternalStorageDirectory() + File.separator + "praiseprofile";
		File storageDir = new File(dir);
		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}
		// createTempFile puts random digits between prefix and suffix, so each call makes a new
		// file rather than reusing the previous one.
		File image = File.createTempFile(
				imageFileName,  /* prefix */
				".jpg",         /* suffix */
				storageDir      /* directory */
		);

		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	@Override
	public void onLogoutClick() {
		// Only the positive button acts. It asks the controller to clear the feeds, and the
		// controller then calls feedsTableCleared to finish the logout.
		if(getActivity() != null) {
			// build alert dialog
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
			// set message of alert dialog
			dialogBuilder.setTitle("Confirm Log Out")
				.setMessage("Are you sure you want to Log Out?")
				// positive button text and action
				.setPositiveButton(R.string.profile_logout, (dialog, id) -> profileController.clearFeeds())
				// negative button text and action
				.setNegativeButton(android.R.string.no, (dialog, which) -> {

				});
			// create alert dialog
			AlertDialog alertDialog = dialogBuilder.create();
			// show alert dialog
			alertDialog.show();
		}
	}

	@Override
	public void onReadClick(InfoFeed feed) {
		if(getActivity()!=null) {
			try {
				// Opens the feed in the in-app web view with its link and title. CLEAR_TOP with
				// SINGLE_TOP reuses a web view already in the task and drops the screens above it.
				Intent intent = new Intent(getActivity(), CbnWebView.class);
				intent.putExtra("CBNWEBURL", feed.getLinkUrl());
				intent.putExtra("Heading", feed.getTitle());
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// Shown when no activity can handle the intent.
				Toast.makeText(getContext(), "Invalid Url", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFeedRemoveClicked(InfoFeed feed, int adapterPosition) {
		// The controller does the removal and then calls feedRemoved with the same adapter
		// position.
		profileController.removeFeed(feed, adapterPosition);
	}

	@Override
	public void onFeedShareClicked(InfoFeed feed) {

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		// The shared text is the title, a blank line, the description, a blank line, then the
		// link, offered through a chooser.
		sendIntent.putExtra(Intent.EXTRA_TEXT, feed.getTitle() +"\n\n"+feed.getDescription()+"\n\n"+feed.getLinkUrl());
		startActivity(Intent.createChooser(sendIntent, "Share Feed"));

		ArrayList<String> shareNewsTypeList = new ArrayList<>();
		// The analytics share event carries the shared link as its only list entry.
		shareNewsTypeList.add(feed.getLinkUrl());

		String strHome = getString(R.string.screen_Home);
		String strProfileScreen = getString(R.string.screen_ProfileScreen);
		String strSectionName = getString(R.string.screen_sub_sec, getString(R.string.screen_Home), getString(R.string.screen_ProfileScreen));
		CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(getActivity(), strProfileScreen, strHome, strSectionName,
				strSectionName, strSectionName, "Title", EventNames.Share, shareNewsTypeList);
	}

	@Override
	public void feedsFetched(List<InfoFeed> feeds) {
		// The list's contents are replaced rather than the list itself, so the adapter still holds
		// the same object. User details are requested only after the feeds arrive.
		infoFeeds.clear();
		infoFeeds.addAll(feeds);
		profileAdapter.notifyDataSetChanged();
		profileController.fetchUserDetails();
	}

	@Override
	public void feedRemoved(int adapterPosition) {
		// Adapter positions run two ahead of list indexes, so adapter position 2 maps to infoFeeds
		// index 0.
		infoFeeds.remove(adapterPosition-2);

		if(infoFeeds.size() == 0) {
			// When the last feed goes, two rows are reported removed starting one position
			// earlier. For example, removing at position 2 reports positions 1 and 2.
			profileAdapter.notifyItemRangeRemoved(adapterPosition-1, 2);
		} else {
			profileAdapter.notifyItemRemoved(adapterPosition);
		}
		if(getContext()!=null) {
			Toast.makeText(getContext(), "The article has been removed from your Praise profile page.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void feedsTableCleared() {
		// Logging out drops the access token and reports a fresh random id with the not_logged_in
		// status, so later analytics are not linked to the old account.
		PreferenceManager.getInstance(getContext()).clearAccessToken();
		Toast.makeText(getActivity(), "You have successfully logged out of your account.", Toast.LENGTH_SHORT).show();
		String userId = UUID.randomUUID().toString();
		String userType = "not_logged_in";
		CBNFireBaseAnalytics.setUserPropertyLoginStatusAnalytics(getActivity(), userType, userId);
		// Last, because the host takes this screen away, and with it the activity.
		mCallback.loggedOut();
	}

	@Override
	public void fetchedUserDetails(ProfileModel profileModel) {
		try {
			String mFirstName = "", mLastName = "";
			// A name part is used only when it is non-empty. Any exception in this block, such as
			// from a missing field, is printed and leaves the shown name unchanged.
			if (profileModel.getContact() != null) {
                if (profileModel.getContact().getFirstName().length() > 0)
                    mFirstName = profileModel.getContact().getFirstName();
                if (profileModel.getContact().getLastName().length() > 0)
                    mLastName = profileModel.getContact().getLastName();
            }
			// The joined first and last name is stored first; the display-name fallback below
			// replaces it. With first "Ann" and an empty last name, the string passed in is "Ann ".
			PreferenceManager.getInstance(getActivity())
					.setProfileUserName(Utilities.capitailizeWord(String.format("%s %s", mFirstName, mLastName)));
			// When both name parts are empty, the display name replaces the stored value written
			// above and is shown instead.
			if (mFirstName.isEmpty() && mLastName.isEmpty()) {
				String userName = profileModel.getContact().getDisplayName();
				PreferenceManager.getInstance(getActivity()).setProfileUserName(Utilities.capitailizeWord(userName));
				tvUser.setText(Utilities.capitailizeWord(userName));
			} else {
				tvUser.setText(Utilities.capitailizeWord(String.format("%s %s", mFirstName, mLastName)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Reloads the avatar from the same per-user external file that onCreateView uses, with caching
	 * off so the newest bytes are shown.
	 */
	private void updateProfileImage(String image) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			String PathPhotos = Objects.requireNonNull(getActivity()).getExternalFilesDir(null)+ "/cbn_praise_profile/cbn_praise_user_" + PreferenceManager.getInstance(getContext()).getUserName() + ".jpg";
			File file = new File(Objects.requireNonNull(getActivity()).getExternalFilesDir(null), "cbn_praise_profile");
			if (file.exists()) {
				if (getActivity() != null)
					Glide.with(getActivity())
							.load(PathPhotos)
							.apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ic_profile_place_holder).error(R.drawable.ic_profile_place_holder).diskCacheStrategy(DiskCacheStrategy.NONE)
									.skipMemoryCache(true)
									.signature(new ObjectKey(System.currentTimeMillis()))
							)
							.into(ivProfile);
			}

		} else {
			String PathPhotos = Objects.requireNonNull(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)) + "/cbn_praise_profile/cbn_praise_user_" + PreferenceManager.getInstance(getContext()).getUserName() + ".jpg";
			File file = new File(Objects.requireNonNull(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)), "cbn_praise_profile");
			if (file.exists()) {
				if (getActivity() != null)
					Glide.with(getActivity())
							.load(PathPhotos)
							.apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ic_profile_place_holder).error(R.drawable.ic_profile_place_holder).diskCacheStrategy(DiskCacheStrategy.NONE)
									.skipMemoryCache(true)
									.signature(new ObjectKey(System.currentTimeMillis()))
							)
							.into(ivProfile);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the crop result is handled. Results with other request codes are ignored here.
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImage.ActivityResult result = CropImage.getActivityResult(data);
			if (resultCode == Activity.RESULT_OK) {
				Uri resultUri = result.getUri();
				try {
					String resultpath= resultUri.getPath();
					// The crop output is read as a plain file from the URI's path.
					File currentFile = new File(Objects.requireNonNull(resultpath));
					if(getContext()==null)
						return;
					// The internal copy keeps the crop file's own name inside the app's private
					// files folder.
					File destinationFile = new File(getContext().getFilesDir(), currentFile.getName());
					File externalFile=createExternalFile();



					// Copies the file in 1024-byte chunks until read returns no more bytes. It
					// then records the internal path and reloads the avatar, but that reload still
					// reads the external file, which is not yet replaced.
					try (InputStream in = new FileInputStream(currentFile)) {
						try (OutputStream out = new FileOutputStream(destinationFile)) {
							byte[] buf = new byte[1024];
							int len;
							while ((len = in.read(buf)) > 0) {
								out.write(buf, 0, len);
							}


							PreferenceManager.getInstance(getContext()).setImagePath(destinationFile.getPath());
							Toast.makeText(getContext(), "Profile image updated", Toast.LENGTH_SHORT).show();
							updateProfileImage(destinationFile.getPath());

						}
					}
					// Copies the same crop output to the per-user external file. The stored image
					// path is overwritten with the external one, and this second reload is the one
					// that shows the new picture. The user sees two toasts.
					try (InputStream in = new FileInputStream(currentFile)) {
						try (OutputStream out = new FileOutputStream(externalFile)) {
							byte[] buf = new byte[1024];
							int len;
							while ((len = in.read(buf)) > 0) {
								out.write(buf, 0, len);
							}

							PreferenceManager.getInstance(getContext()).setImagePath(externalFile.getPath());
							Toast.makeText(getContext(), "Profile image updated", Toast.LENGTH_SHORT).show();
							updateProfileImage(destinationFile.getPath());
						}
					}


				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
				Toast.makeText(getContext(), "Unable to set the selected image.", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Builds the per-user jpg path in the version-dependent folder, creating the folder when it is
	 * missing. It returns null when the folder cannot be made.
	 */
	File createExternalFile() {
			File rootFile = null;
			File file = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				rootFile=new File(Objects.requireNonNull(getActivity()).getExternalFilesDir(null),"cbn_praise_profile");
				if (!rootFile.exists()) {
					// The permission request returns at once without waiting for an answer, so
					// mkdirs runs straight after it. Its code 1 falls to the default branch of
					// onRequestPermissionsResult.
					ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
					if(!rootFile.mkdirs()) {
						return null;
					}
				}
				file = new File(rootFile.getPath() + File.separator + "cbn_praise_user_" + PreferenceManager.getInstance(getActivity()).getUserName() + ".jpg");
			}
			else{
				rootFile=new File(Objects.requireNonNull(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)),"cbn_praise_profile");
				if (!rootFile.exists()) {
					ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
					if(!rootFile.mkdirs()) {
						return null;
					}
				}

				file = new File(rootFile.getPath() + File.separator + "cbn_praise_user_" + PreferenceManager.getInstance(getActivity()).getUserName() + ".jpg");
			}
			return file;
		}

	private void enableScroll() {
		AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
		// Scroll plus exit-until-collapsed lets the toolbar scroll away down to its collapsed
		// height while the list scrolls.
		params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
		collapsingToolbarLayout.setLayoutParams(params);
	}

	private void disableScroll() {
		AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
		// Clearing all flags pins the app bar so it no longer scrolls with the list.
		params.setScrollFlags(0);
		collapsingToolbarLayout.setLayoutParams(params);
	}

	@Override
	public void onAlertDialogClickListener(boolean isPositiveButton) {

	}

	/**
	 * True only when all three permissions are granted; any one missing gives false.
	 */
	private Boolean checkAppPermissions() {
		if (!hasReadPermissions() ||
				!hasWritePermissions()||
				!hasCameraPermissions())
			return false;
		else
			return true;
	}

	/**
	 * Request the non-granted permissions explicitly to the user
	 */

	private void requestAppPermissions() {

	//This method is only called when at least one of the permissions is not granted,
	//so in this case we can simply re-request them
		ActivityCompat.requestPermissions(getActivity(),
				new String[]{Manifest.permission.CAMERA,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE},
				REQUEST_WRITE_STORAGE_REQUEST_CODE);
}

	/**
	 * These permission checks require the fragment to be attached, because getActivity()
	 * is dereferenced directly.
	 */
	private boolean hasReadPermissions() {
		return (ContextCompat.checkSelfPermission(getActivity().getBaseContext(),
				Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
	}

	private boolean hasWritePermissions() {
		return (ContextCompat.checkSelfPermission(getActivity().getBaseContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
	}

	private boolean hasCameraPermissions() {
		return (ContextCompat.checkSelfPermission(getActivity().getBaseContext(),
				Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch(requestCode) {
			case REQUEST_WRITE_STORAGE_REQUEST_CODE:
				// Only grantResults[0] is checked. For the request in requestAppPermissions that
				// entry is CAMERA, the first permission in its array.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(getActivity(), "Permission Granted", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_SHORT).show();
					// When the camera is still denied on Android 6 and later, an explanatory
					// dialog is shown and the method returns. The dialog's OK listener does
					// nothing further.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
							!= PackageManager.PERMISSION_GRANTED) {
						showMessageOKCancel(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								}
							}
						});
						return;
					}
				}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void showMessageOKCancel(DialogInterface.OnClickListener okListener) {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.setMessage("You need to grant access to Read External Storage")
				.setPositiveButton("OK", okListener)
				.setNegativeButton("Cancel", null)
				.create();

		// The button colours are set in the show listener because the dialog's buttons only exist
		// once it is shown.
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
						.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_blue_light));

				alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
						.setTextColor(ContextCompat.getColor(getActivity(),
								android.R.color.holo_red_light));
			}
		});

		alertDialog.show();
	}
}
