/*
 * Collects a feedback title, a description and up to three images, uploads each image through
 * BlobManager, then posts one JSON report holding device details and the uploaded image paths.
 * Save runs isValid and then either submits at once or starts a chain in UploadImage. That chain
 * works back from the last queued image: each success, handled on the main thread, starts the next
 * upload, and the final one calls prepareJSON and submitBugReport. reportImageItems is the list
 * the adapter shows and the report reads, while reportImageItemsTemp holds the images not yet
 * uploaded. mActivity is set in onAttach and must be set before any of this runs.
 */
package com.ems.competency.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ems.competency.CompetencyApp;
import com.ems.competency.R;
import com.ems.competency.adapters.ReportedImagesAdapter;
import com.ems.competency.model.ReportImageItem;
import com.ems.competency.utility.BlobManager;
import com.ems.competency.utility.CameraGalleryUtil;
import com.ems.competency.utility.DialogFactory;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.PreferenceHelper;
import com.ems.competency.utility.RTPermissionHelper;
import com.ems.competency.utility.TimeUtils;

import java.io.File;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.StringRequest;

public class ReportBugFragment extends Fragment
{

	private static final String TAG = "RotationScheduleFrag";
	/**
	 * Request code matched in onActivityResult to pick out gallery results.
	 */
	private static final int GALLERY_REQUEST = 2;
	View endDiv;
	TextView tvChooseImage;
	AppCompatTextView presetation_save;
	EditText et_title,et_description;
	private View root_view;
	RecyclerView presentation_recycler_view;
	
	private Activity mActivity;
	/**
	 * Set in onResume and cleared in onDestroyView; nothing else in this class reads it.
	 */
	public boolean receiver_registered;
	public boolean Dialg_flag=false;
	private ReportedImagesAdapter reportedImagesAdapter;
	private CameraGalleryUtil cameraGalleryUtil;
	/**
	 * Path of the last gallery pick, reset to "" when CameraGalleryUtil rejects it.
	 */
	private String mPicturePath = "";
	private boolean isPullRefresh;
	/**
	 * Images shown in the list and read by prepareJSON, at most three, since the chooser is hidden
	 * once a third is added.
	 */
	private ArrayList<ReportImageItem> reportImageItems = new ArrayList<>();
	/**
	 * Upload queue copied from reportImageItems on save; its size minus one is the index of the
	 * next image to upload and of the matching entry in reportImageItems.
	 */
	private ArrayList<ReportImageItem> reportImageItemsTemp = new ArrayList<>();

	// Uploads the last pending image; on success the next one follows, and the report is sent once none are left.
	private void UploadImage(String picturePath){
		if (GlobalClass.isInternetPresent(mActivity))
		{
			GlobalClass.showFragmentProgressBar(root_view, mActivity);
			try{
				// The extension is the text after the last dot, so "/pics/a.b.JPG" gives "JPG";
				// lowercasing the whole name then makes it "jpg".
				final String exe = picturePath.split("\\.")[picturePath.split("\\.").length - 1];
				// Spaces are stripped from the saved user name and the current millis are added,
				// so a user "My User" at 123 ms gets "android_competencyai_myuser_123.jpg".
				final String fileName = ("Android_CompetencyAI_"+PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Name, mActivity).
						replaceAll(" ", "")+"_"+System.currentTimeMillis()+"."+exe).toLowerCase();
				File sourceFile = new File(picturePath);
				final InputStream fileStream = mActivity.getContentResolver().openInputStream(Uri.fromFile(sourceFile));
				// The size passed to BlobManager is whatever available() reports for the opened
				// stream.
				final int fileSize = fileStream.available();
				
				// Created on the calling thread, which is the main thread for both the save click
				// and the posted follow-up calls, so the posted results can touch views.
				final Handler handler=new Handler();
				
				// The upload itself runs off the main thread; only the results are posted back
				// through the handler.
				new Thread(new Runnable() {
					
					@Override
					public void run()
					{
						try
						{
							BlobManager.UploadImage(fileStream, fileSize,fileName);		
							handler.post(new Runnable() {
								
								@Override
								public void run()
								{
									
									if(	reportImageItemsTemp.size() > 0){
										ReportImageItem item = reportImageItemsTemp.get(reportImageItemsTemp.size()-1);
										item.setResponseText(fileName);
										// Both lists are in the same order, so the temp index also
										// points at this image in reportImageItems, which now
										// carries the uploaded name.
										reportImageItems.set(reportImageItemsTemp.size()-1,item);
										reportImageItemsTemp.remove(reportImageItemsTemp.size()-1);
										// Any file in the app's files directory with the generated
										// upload name is removed once the upload succeeds.
										File file = new File(mActivity.getFilesDir().getAbsolutePath()+"/"+fileName);
										if(file.exists()){
											file.delete();
										}
										if(	reportImageItemsTemp.size() > 0){
											// Recursion through a new thread: the next-to-last
											// queued image is uploaded only after this one
											// succeeds, so uploads never overlap.
											UploadImage(reportImageItemsTemp.get(reportImageItemsTemp.size()-1).getPicturePath());
										}
									}
									// Reached when the queue is empty, whether after the last
									// upload or with nothing queued; submitBugReport then shows
									// its own progress bar.
									if( reportImageItemsTemp.size() == 0){
										GlobalClass.hideFragmentProgressBar(root_view,mActivity);
										submitBugReport(prepareJSON());
									}
								}
							});
						}
						catch (final Exception e)
						{
							// On failure a toast is shown, the progress bar goes and save can be
							// tapped again. The rest of the chain does not run and the report is not
							// submitted.
							final String msg=e.getMessage();
							handler.post(new Runnable() {
								
								@Override
								public void run()
								{
									Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
									GlobalClass.hideFragmentProgressBar(root_view, mActivity);
									presetation_save.setEnabled(true);
								}
							});
						}
					}
				}).start();
				
			}catch (Exception e){
				Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
				GlobalClass.hideFragmentProgressBar(root_view, mActivity);
				presetation_save.setEnabled(true);
			}
		}
		else
		{
			GlobalClass.hideFragmentProgressBar(root_view, mActivity);
			presetation_save.setEnabled(true);
			GlobalClass.DialogShow(mActivity.getResources().getString(R.string.check_internet), mActivity, false);
		}
	}

	/**
	 * Checks read access to external storage, which the gallery pick needs.
	 */
	private boolean checkWriteExternalPermission()
	{
		String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
		int res = getContext().checkCallingOrSelfPermission(permission);
		return (res == PackageManager.PERMISSION_GRANTED);
	}

	private void initReference()
	{
		mActivity=getActivity();
	}

	/**
	 * Returns false on the first empty field after trimming, showing an alert and focusing that
	 * field, so whitespace alone counts as empty.
	 */
	private boolean isValid(){
		if(et_title.getText().toString().trim().isEmpty()){
			DialogFactory.getInstance().showAlertDialog(mActivity,"",0,"Please enter title for your feedback",mActivity.getResources().getString(R.string.str_ok),false);
			et_title.requestFocus();
			return false;
		}
		if(et_description.getText().toString().trim().isEmpty()){
			DialogFactory.getInstance().showAlertDialog(mActivity,"",0,"Please enter description",mActivity.getResources().getString(R.string.str_ok),false);
			et_description.requestFocus();
			return false;
		}
		
		return true;
	}

	public static ReportBugFragment newInstance(){
		ReportBugFragment reportBugFragment = new ReportBugFragment();
		return reportBugFragment;
	}
	/**
	 * Builds the report body; on JSONException it returns "", which is then posted as an empty
	 * body.
	 */
	private String prepareJSON(){
		String message = "";

		try
		{
			JSONObject descriptorObj = new JSONObject();
			descriptorObj.put("LearnerId", GlobalClass.CheckIntNull(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity)));
			descriptorObj.put("PhoneOS","android");
			descriptorObj.put("OSVersion",GlobalClass.getRunningOSInfo());
			descriptorObj.put("Model",Build.BRAND+ " " +Build.MODEL );
			descriptorObj.put("AppVersion",GlobalClass.getApplicationVersionName(mActivity));
			// ImagePathN is added only for images that exist, so two images give ImagePath1 and
			// ImagePath2; each path is a fixed storage base plus the name saved by UploadImage.
			if(reportImageItems.size() > 0){
				String path = "https://reports-storage.example/reported-issues/"+reportImageItems.get(0).getResponseText();
				descriptorObj.put("ImagePath1",path);
			}if(reportImageItems.size() > 1){
				String path = "https://reports-storage.example/reported-issues/"+reportImageItems.get(1).getResponseText();
				descriptorObj.put("ImagePath2",path);
			}if(reportImageItems.size() > 2){
				String path = "https://reports-storage.example/reported-issues/"+reportImageItems.get(2).getResponseText();
				descriptorObj.put("ImagePath3",path);
			}
			descriptorObj.put("Title",et_title.getText().toString().trim());
			descriptorObj.put("Description",et_description.getText().toString().trim());
			descriptorObj.put("OrganizationId", GlobalClass.CheckIntNull(PreferenceHelper.CallSavedPreferences(
					PreferenceHelper.Login_Organizationa_Id, mActivity)));
			message = descriptorObj.toString();

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return message;
	}
	/**
	 * Binds the views, adds any image passed in the arguments, and wires the gallery and save
	 * buttons; is_filter is not read.
	 */
	private void setBodyUI(boolean is_filter)
	{
		tvChooseImage = root_view.findViewById(R.id.tv_chooseImage);
		et_title = root_view.findViewById(R.id.et_title);
		et_description =  root_view.findViewById(R.id.et_description);
		presetation_save = root_view.findViewById(R.id.presetation_save);
		presentation_recycler_view = root_view.findViewById(R.id.presentation_recycler_view);
		endDiv = root_view.findViewById(R.id.endDiv);
		try {
			// With arguments present, a missing capturedPath makes new File throw before the item
			// is added, and the catch skips it.
			if(getArguments() != null) {
				String capturedPath = getArguments().getString("capturedPath");
				String capturedName = getArguments().getString("capturedName");
				Log.e(TAG, "capturedName   " + capturedName + "\n" +
						"capturedPath   " + capturedPath);
				ReportImageItem item = new ReportImageItem();
				item.setItemName(new File(capturedPath).getName());
				item.setPicturePath(capturedPath);
				item.setResponseText("");
				reportImageItems.add(item);
				if(reportImageItems.size() == 3){
					tvChooseImage.setVisibility(View.GONE);
					endDiv.setVisibility(View.GONE);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
		presentation_recycler_view.setLayoutManager(mLayoutManager);
		presentation_recycler_view.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
		// The adapter is built once per fragment instance and wraps reportImageItems itself, so
		// changes to that list show after a notify call.
		if (reportedImagesAdapter == null) {
			reportedImagesAdapter = new ReportedImagesAdapter(reportImageItems,mActivity,ReportBugFragment.this);
			presentation_recycler_view.setAdapter(reportedImagesAdapter);
		} else {
			reportedImagesAdapter.notifyDataSetChanged();
		}
		tvChooseImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without the permission this tap only asks for it through RTPermissionHelper; the
				// user must tap again to open the gallery.
				if(checkWriteExternalPermission()){
					cameraGalleryUtil.openGallery();
				}else{
					new RTPermissionHelper().getPermissionAllowedForStorage(mActivity);
				}
			}
		});
		presetation_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalClass.HideKeyborad(mActivity);
				if(isValid()){
					// Save stays disabled until the report is answered or a step fails.
					presetation_save.setEnabled(false);
					if(reportImageItems.size() > 0){
						// Every chosen image is queued, in a temp list emptied first of what a failed
						// try left. Uploading starts with the last one and the temp list is emptied
						// as each succeeds.
						reportImageItemsTemp.clear();
						reportImageItemsTemp.addAll(reportImageItems);
						UploadImage(reportImageItemsTemp.get(reportImageItemsTemp.size()-1).getPicturePath());
					}else{
						submitBugReport(prepareJSON());
					}
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		// Cancelled picks and other request codes are ignored.
		if(resultCode == Activity.RESULT_OK ) {
			switch (requestCode) {
				case GALLERY_REQUEST:
					if(imageReturnedIntent != null && imageReturnedIntent.getData()!= null) {
						Uri selectedImage = imageReturnedIntent.getData();
						mPicturePath = cameraGalleryUtil.getPath(mActivity, selectedImage);
						Log.e(TAG, "mPicturePath   " +mPicturePath);
						// An item is added only when CameraGalleryUtil accepts the resolved path.
						boolean isImagePathRight = cameraGalleryUtil.checkImagePathIsRight(mPicturePath);
						if(isImagePathRight){
							ReportImageItem item = new ReportImageItem();
							String exe = mPicturePath.split("\\.")[mPicturePath.split("\\.").length - 1];
							String fileName = new File(mPicturePath).getName();
							item.setItemName(fileName);
							item.setPicturePath(mPicturePath);
							item.setResponseText("");
							reportImageItems.add(item);
							// Hiding the chooser at three is what caps the list, since this is the
							// only way to add images after the view is built.
							if(reportImageItems.size() == 3){
								tvChooseImage.setVisibility(View.GONE);
								endDiv.setVisibility(View.GONE);
							}
							reportedImagesAdapter.notifyDataSetChanged();
						}else{
							mPicturePath = "";
							Log.e(TAG,"Image path not valid!!");
						}
					}
					break;
			}
		}

	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// mActivity is set only when the context is an Activity; every method here relies on it.
		if (context instanceof Activity)
		{
			initReference();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Created before onCreateView so the gallery click listener and onActivityResult can use
		// it.
		cameraGalleryUtil = new CameraGalleryUtil(getActivity(),ReportBugFragment.this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		root_view = inflater.inflate(R.layout.fragment_reportbug, container, false);
		setBodyUI(false);
		return root_view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		try
		{
			if (receiver_registered)
				receiver_registered = false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!receiver_registered) {
			receiver_registered = true;
		}
		// When TimeUtils reports more than 55 between now and the saved login time, the app logs
		// in again with the stored email and password.
		if (TimeUtils.compareTwoTimeStamps(new Timestamp(System.currentTimeMillis())
				, new Timestamp(PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time, getActivity()))) > 55)
		{
			CompetencyApp.getInstance().User_Login_First(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email, getActivity()), PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password, getActivity()));
		}
	}

	/**
	 * Invoked with the adapter position of a removed image; an out-of-range position throws from
	 * ArrayList.remove.
	 */
	public void removeChosenImage(int position){
		reportImageItems.remove(position);
		reportedImagesAdapter.notifyItemRemoved(position);
		// Dropping below three shows the chooser again so another image can be added.
		if(reportImageItems.size() < 3){
			tvChooseImage.setVisibility(View.VISIBLE);
			endDiv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Posts the prepared JSON with the saved login token; a non-empty response shows the success
	 * dialog, and both response and error re-enable save and hide the progress bar.
	 */
	public void submitBugReport (final String request) {
		if (GlobalClass.isInternetPresent(mActivity))
		{
			GlobalClass.showFragmentProgressBar(root_view, mActivity);
			String url = GlobalClass.WEBSERVICE_URL + "DotApp/AddAppReportedIssue";
			Log.e(TAG, url);
			try
			{
				Log.e(TAG, "submitBugReport request---- " + request);
				// A new request queue is created for each submission.
				RequestQueue mRequestQueue = Volley.newRequestQueue(mActivity);
				// The raw JSON string is the body.
				StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response) {
						try {
							// An empty response body shows no dialog but still re-enables save
							// below.
							if (response.length() > 0) {
								DialogFactory.getInstance().showAlertDialogBackPress(mActivity,"",0,"Submission Successful. Thank you for your feedback.",mActivity.getResources().getString(R.string.str_ok),false);
							}
							Log.e(TAG, "submitBugReport---" + response);
						} catch (Exception e) {
							e.printStackTrace();
						}
						GlobalClass.hideFragmentProgressBar(root_view, mActivity);
						presetation_save.setEnabled(true);
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error) {
						presetation_save.setEnabled(true);
						// Hide the progress bar shown for this request
						GlobalClass.hideFragmentProgressBar(root_view, mActivity);
						error.printStackTrace();
					}
				}) {
					@Override
					public byte[] getBody() {
						// String.getBytes uses the platform default charset, which on Android is
						// UTF-8.
						return request.getBytes();
					}

					@Override
					public Map<String, String> getHeaders() {
						Map<String, String> headers = new HashMap<String, String>();
						headers.put("Authorization", "Bearer " + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity));
						return headers;
					}

					@Override
					public String getBodyContentType() {
						return "application/json";
					}
				};
				mRequestQueue.add(jsonObjectRequest);
				// Each attempt starts with a ten-second timeout, with up to twenty retries and a
				// backoff multiplier of 1.0.
				jsonObjectRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 20, 1.0f));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// The offline dialog is shown without a retry; save is re-enabled so the user can try
			// again.
			presetation_save.setEnabled(true);
			GlobalClass.DialogShow(mActivity.getResources().getString(R.string.check_internet), mActivity, false);

		}
	}

	/**
	 * The bundle may carry capturedPath and capturedName, which setBodyUI reads to add an image
	 * before the list is shown.
	 */
	public static ReportBugFragment newInstance(Bundle args){
		ReportBugFragment reportBugFragment = new ReportBugFragment();
		reportBugFragment.setArguments(args);
		return reportBugFragment;
	}
}
