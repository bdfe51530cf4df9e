/*
 * Shows a map with a marker for the device's position or a long-pressed point, plus nearby branch
 * or ATM markers loaded on a background thread. onCreate picks the search type from the launching
 * Intent, shows a welcome dialog and registers a location listener. Location updates, menu
 * choices, the dialog's confirm button and long presses all call updateOverlay, which rebuilds the
 * overlays and starts a GetMapDataThread through showBranchMarker. The thread posts its result to
 * getMapdataHandler tagged with searchSeq, so only the newest search is drawn. Branch items carry
 * ';'-joined fields that onTap splits back into a detail dialog.
 */
package com.dalridex.ebk.channel.android.app.branchMap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.dalridex.ebk.channel.android.app.utils.AppUtils;
import com.dalridex.ebk.channel.android.app.utils.RUtils;
import com.dalridex.ebk.channel.android.app.views.ImageButtonView;
import com.dalridex.ebk.channel.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

//점포검색 지도창 
//마커정보 팝업

public class BranchMapActivity extends MapActivity {
	protected Logger LOG = Logger.getLogger(BranchMapActivity.class);
	private MapView mapView;
	private LocationManager locationManager;
	private List<Overlay> listOfOverlays;
	private LocationListener locationListener;
	private String bestProvider;
	private MapController mapController;
	private Location currentLocation; // 위치 캡쳐 변수
	private LocationItemizedOverlay overlayHere;
	private LocationItemizedOverlay overlayBranch;

	private GetMapDataAction mapDataAction;
	private List<BranchInfoDTO> brList; // 점포DTO리스트
	/**
	 * Incremented by showBranchMarker before each thread is built; each thread copies it, and the
	 * handler drops any message whose arg1 no longer matches, so only the latest search result is
	 * drawn.
	 */
	private int searchSeq; // 최신 검색 번호

	private Criteria criteria;
	/**
	 * Sent to the server search and echoed back in the result bundle, where it picks the branch or
	 * ATM icon.
	 */
	private String searchType = "0"; // 0: 점포, 1: 현금인출기
	/**
	 * True while following the device's position, false after a long press picks a point;
	 * updateOverlay uses it to choose the marker icon.
	 */
	private boolean currentTypeHere = true; //현재위치인지 선택위치인지 기준
	/**
	 * Until the welcome dialog is confirmed, updateOverlay shows a fixed "here" text instead of
	 * geocoding the position and toasting it.
	 */
	private boolean isDissmisFirstDiag = false; //메시지 팝업확인 유무 변수
	/**
	 * Shared between onTap and the call button listener, so the call uses the number of the most
	 * recently tapped branch.
	 */
	private String tempStr; //전화연결정보 임시저장

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mapDataAction = new GetMapDataAction(BranchMapActivity.this);

		if (LOG.isDebug()) {
			LOG.debug("creating map...");
		}

		// 이전 화면에서 Intent를 통해 가져온 데이터 처리시 사용
		// 점포와 현금인출기 구분
		Intent data = getIntent();
		// With no extras the type is ATM ("1"); with extras but no searchType key it stays at the
		// field default "0". Example: "branch" gives "0", any other value gives "1".
		if (data != null && data.getExtras() != null) {
			String temp_searchType = data.getExtras().getString("searchType");

			// 0 - 점포
			// 1 - 현금인출기
			if (temp_searchType != null) {

				if (LOG.isDebug()) {
					LOG.debug("get extra : " + temp_searchType);
				}

				if ("branch".equals(temp_searchType)) {
					searchType = "0";
				} else {
					searchType = "1";
				}
			}
		} else {
			searchType = "1";
		}

		setContentView(RUtils.getR("R.layout.branchmap"));

		// 공통 버튼 생성 - HOME
		ImageButtonView btn_home = (ImageButtonView) findViewById(RUtils
				.getR("R.id.btn_home"));
		btn_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		ImageButtonView imgFinish = (ImageButtonView) findViewById(RUtils
				.getR("R.id.btn_finish"));
		imgFinish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				AppUtils.alertTerminateDialog(BranchMapActivity.this);
			}
		});

		// Overlays 재정의 처리
		isDissmisFirstDiag = false;
		overlayHere = null;
		overlayBranch = null;

		// 사용자 위치 정보 확인 및 LBS위치 동의 팝업
		AlertDialog.Builder altMessage = new AlertDialog.Builder(this);
		altMessage.setTitle(RUtils.getR("R.string.branchMapTitle"));
		altMessage.setMessage(RUtils.getR("R.string.branchMapWelcomeMSG"));
		altMessage.setPositiveButton(RUtils.getR("R.string.confirmBtn"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						Toast.makeText(getApplicationContext(),
								RUtils.getR("R.string.branchMapSecondMSG"),
								Toast.LENGTH_LONG).show();
						
						// 두번째 팝업
						isDissmisFirstDiag = true;
						// The click can only arrive after onCreate has assigned mapView; if no
						// last known fix exists, currentLocation is null and only the touch
						// detector is re-added.
						updateOverlay(currentLocation);
					}
				});
		altMessage.show();

		mapView = (MapView) findViewById(RUtils.getR("R.id.mapView"));
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();
		mapController.setZoom(17); // Zoom 1 is world view

		if (LOG.isDebug()) {
			LOG.debug("start getting location...");
		}

		criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE); // 대략위치 파악에 사용
		criteria.setAltitudeRequired(false); // 고도 X
		criteria.setBearingRequired(false); // 방위 X
		criteria.setCostAllowed(true); // 비용 사용
		criteria.setSpeedRequired(false); // 속도 X

		/* Get LocationManager object from System Service LOCATION_SERVICE */
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		/* Get the name of the best Provider */
		bestProvider = locationManager.getBestProvider(criteria, true);

		// getBestProvider with enabledOnly true returns null when no enabled provider fits the
		// criteria; the network provider name is then used as a fallback.
		if (bestProvider != null) {
			if (LOG.isDebug()) {
				LOG.debug("## selected provider : " + bestProvider);
			}
		} else {
			bestProvider = LocationManager.NETWORK_PROVIDER;
		}
		
		currentTypeHere = true;
		// May be null or old; the map gets a marker only once the dialog is confirmed or the
		// listener reports a fix.
		currentLocation = locationManager
				.getLastKnownLocation(bestProvider);


		/*
		 * Register custom Location Listener, which implements LocationListener
		 * interface, with the LocationManager's requestLocationUpdates method.
		 * The minimum time and distance parameters can be used to control the
		 * update frequency.
		 */
		locationListener = new MyLocationListener();
		// Updates come with at least 10 seconds and 100 metres between them; each one redraws the
		// marker and starts a new branch search.
		locationManager.requestLocationUpdates(bestProvider, 10000, 100f,
				locationListener);
	}

	@Override
	protected void onDestroy() {
		if (LOG.isDebug()) {
			LOG.debug("onDestroy!");
		}

		// Location 리소스 해지
		locationManager.removeUpdates(locationListener);
		// The data handler checks mapView for null, so results arriving after destruction are
		// ignored.
		mapView = null;
		listOfOverlays = null;
		bestProvider = null;
		locationListener = null;
		locationManager = null;
		currentLocation = null;
		mapController = null;
		criteria = null;
		overlayHere = null;
		overlayBranch = null;
		brList = null;
		tempStr = null;
		
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0, 1 and 2 are the cases handled in onOptionsItemSelected.
		menu.add(0, 0, 0, RUtils.getR("R.string.branchMapMenu1")).setIcon(
				RUtils.getR("R.drawable.icon_branch"));
		menu.add(0, 1, 1, RUtils.getR("R.string.branchMapMenu2")).setIcon(
				RUtils.getR("R.drawable.icon_atm"));
		menu.add(0, 2, 2, RUtils.getR("R.string.branchMapMenu3")).setIcon(
				RUtils.getR("R.drawable.icon_here"));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// Choosing branch or ATM only changes searchType; the redraw below then repeats the search
		// around currentLocation, which may be a long-pressed point.
		case 0:
			searchType = "0";
			break;

		case 1:
			searchType = "1";
			break;

		// Returns to following the device: picks the provider again and re-registers the listener
		// that a long press removed.
		case 2:
			currentTypeHere = true;
			bestProvider = locationManager.getBestProvider(criteria, true);

			if (bestProvider != null) {
				if (LOG.isDebug()) {
					LOG.debug("## selected provider : " + bestProvider);
				}
			} else {
				bestProvider = LocationManager.NETWORK_PROVIDER;
			}

			currentLocation = locationManager
					.getLastKnownLocation(bestProvider);
			locationManager.requestLocationUpdates(bestProvider, 10000, 100f,
					locationListener);
			break;

		default:
			break;
		}
		// Runs for every menu choice, so each one clears the map and starts a new search.
		updateOverlay(currentLocation);

		return true;
	}

	// 실제 업데이트 처리
	protected void updateOverlay(Location location) {

		// Get the Map View Overlays
		listOfOverlays = mapView.getOverlays();

		// Remove the old overlays before adding new ones
		if (listOfOverlays.size() > 0) {
			// Removes every overlay, including the previous branch overlay and the touch detector,
			// which is why a fresh detector is added at the end.
			listOfOverlays.clear();

			if (LOG.isDebug()) {
				LOG.debug("clear overlays : " + listOfOverlays.size());
			}
		} else {
			if (LOG.isDebug()) {
				LOG.debug("empty overlays");
			}
		}

		// With a null location no marker is drawn and no search starts; only the touch detector is
		// restored.
		if (location != null) {

			if (LOG.isDebug()) {
				LOG.debug("update location and overlay = "
						+ location.getLatitude() + " : "
						+ location.getLongitude());
			}

			// 현재 위치, 선택 위치에 대한 정보 표시 처리
			String strHere = getString(RUtils.getR("R.string.branchMapInfoHere"));
			// showNowHere also toasts the address text, so every redraw after the dialog is
			// confirmed shows a toast.
			if (isDissmisFirstDiag) {
				strHere = showNowHere(location.getLatitude(),
						location.getLongitude(), true);
			}

			GeoPoint point = getGeoPoint(location);

			// 현재위치 or 선택위치 구분
			Drawable marker = null;
			if (currentTypeHere) {
				marker = getResources().getDrawable(
						RUtils.getR("R.drawable.icon_here"));
			} else {
				marker = getResources().getDrawable(
						RUtils.getR("R.drawable.icon_sel_location"));
			}

			marker.setBounds(0, 0, marker.getIntrinsicWidth(),
					marker.getIntrinsicHeight());

			// Create the first Location Overlay
			overlayHere = new LocationItemizedOverlay(marker);
			// Populates the still empty overlay; addOverlay populates again after each item.
			overlayHere.mPopulate();

			// Create Location Overlay Item
			OverlayItem overlayItem = new OverlayItem(point, "here", strHere);

			// Add item to overlay
			overlayHere.addOverlay(overlayItem);

			// 현재 위치에 대한 점포 정보 지도에 표시
			showBranchMarker(location.getLatitude(), location.getLongitude(),
					searchType, getString(RUtils.getR("R.string.branchMapSerchRadius")));

			// Add the overlays to the map
			mapView.getOverlays().add(overlayHere);
			// Centres the map on the marker at the zoom level already set.
			mapView.getController().animateTo(point);

		}

		// Since the list was cleared above, exactly one detector remains after each call; branch
		// markers arrive later through the handler.
		mapView.getOverlays().add(new MapTouchDetectorOverlay());
		mapView.postInvalidate();
	}

	/**
	 * Converts a location to a GeoPoint in microdegrees, or null if the
	 * location is null.
	 */
	private GeoPoint getGeoPoint(Location location) {
		GeoPoint point = null;

		if (location != null) {
			// Scales degrees to microdegrees and truncates with intValue; for example latitude
			// 37.5 becomes 37500000.
			Double geoLat = location.getLatitude() * 1E6;
			Double geoLng = location.getLongitude() * 1E6;
			point = new GeoPoint(geoLat.intValue(), geoLng.intValue());

		}
		return point;
	}

	/**
	 * Loads the branches around the given position on a background thread.
	 */
	private void showBranchMarker(Double lati, Double longi, String searchKD,
			String serchLevel) {
		if (LOG.isDebug()) {
			LOG.debug("call Thread!");
		}

		// Incremented on the UI thread before the thread is built, because the thread's seq field
		// copies searchSeq during construction.
		searchSeq++;
		GetMapDataThread excuteThread = new GetMapDataThread(getMapdataHandler,
				lati, longi, searchKD, serchLevel);
		excuteThread.start();
	}

	/**
	 * Builds the address and coordinate text of a position and optionally
	 * shows it as a toast.
	 */
	private String showNowHere(double lati, double longi, boolean lvl) {

		StringBuilder strBuilder = new StringBuilder();
		// Any geocoder failure is swallowed, leaving only the coordinate text.
		try {

			// getFromLocation() may sometimes fail
			Geocoder geocoder = new Geocoder(getApplicationContext(),
					Locale.getDefault());

			List<Address> addresses = geocoder
					.getFromLocation(lati, longi, 1);
			// An empty address list throws here and is caught below, so the result is coordinates
			// only.
			Address adr = addresses.get(0);

			if (adr.getLocality() != null) {
				strBuilder.append(adr.getLocality() + " "); // 시/군
			}

			if (adr.getThoroughfare() != null) {
				strBuilder.append(adr.getThoroughfare()); // 면/동
			}

			// The blank line is added only when a locality or thoroughfare was found, e.g.
			// "<locality> <thoroughfare>", a blank line, then "<latitude label> : 37.5 ,<longitude
			// label> : 127.0".
			if (!"".equals(strBuilder.toString())) {
				strBuilder.append("\n\n");
			}

		} catch (Exception e) {
		}

		strBuilder.append(getString(RUtils
						.getR("R.string.branchMapInfoLatitude"))).append(" : ").append(lati)
				.append(" ,").append(
						getString(RUtils
								.getR("R.string.branchMapInfoLongitude")))
				.append(" : ").append(longi);

		// Every call in this class passes true, so the text is always toasted as well as returned.
		if (lvl) {
			Toast.makeText(getApplicationContext(), strBuilder.toString(),
					Toast.LENGTH_SHORT).show();
		}

		return strBuilder.toString();
	}

	/** Class my location listener */
	public class MyLocationListener implements LocationListener {
		public void onLocationChanged(Location location) {
			// Each fix resets the marker and starts a new search around it.
			updateOverlay(location);
		}

		public void onProviderDisabled(String provider) {
			if (LOG.isDebug()) {
				LOG.debug("GPS disabled : " + provider);
			}

			// Shown for any provider being disabled, not only GPS.
			Toast.makeText(getApplicationContext(),
					RUtils.getR("R.string.branchMapGPSdisabled"), Toast.LENGTH_LONG)
					.show();
		}

		public void onProviderEnabled(String provider) {
			if (LOG.isDebug()) {
				LOG.debug("GPS Enabled : " + provider);
			}
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			if (LOG.isDebug()) {
				LOG.debug("onStatusChanged : " + provider + " & status = "
						+ status);
			}
		}
	}

	protected class LocationItemizedOverlay extends ItemizedOverlay<OverlayItem> {

		/**
		 * Backing list read by createItem and size when populate runs.
		 */
		private List<OverlayItem> overlays = new ArrayList<OverlayItem>();

		public LocationItemizedOverlay(Drawable defaultMarker) {
			// The bottom center of the graphic represents the geographical
			// location on the map.
			super(boundCenterBottom(defaultMarker));
		}

		@Override
		protected OverlayItem createItem(int i) {
			return overlays.get(i);
		}

		public int size() {
			return overlays.size();
		}

		public void addOverlay(OverlayItem overlay) {
			overlays.add(overlay);
			// populate re-reads size and createItem, so the new item becomes drawable and
			// tappable.
			populate();
		}

		@Override
		protected boolean onTap(int i) {

			// The "here" title set in updateOverlay selects a toast; any other title is treated as
			// a ';'-joined branch snippet.
			if ("here".equals(overlays.get(i).getTitle())) {
				Toast.makeText(getApplicationContext(),
						overlays.get(i).getSnippet(), Toast.LENGTH_SHORT).show();
			} else {

				// 이름;전화번호;주소;거래시간;주소2 (빈 항목도 유지, 문자참조 "&#..;"의 ";"는 구분자가 아님)
				String temp[] = overlays.get(i).getSnippet().split("(?<!&#[0-9]{1,7});", -1);
				// Splitting with limit -1 keeps trailing empty fields, e.g. "A;02) 123
				// 4567;Addr;;X" gives five parts with an empty fourth; the fifth part is not
				// shown.
				StringBuilder strBuilder = new StringBuilder();

				// Part 2 is the address, shown only when non-empty.
				if (!"".equals(temp[2])) {
					strBuilder.append(temp[2]).append("\n");
				}

				// Part 3 is shown under the ATM label; an empty value shows the "none" text
				// instead.
				if ("".equals(temp[3])) {
					strBuilder.append(
							getString(RUtils
											.getR("R.string.branchMapMarkerInfoATMtxt")))
							.append(" : ").append(
									getString(RUtils
													.getR("R.string.branchMapMarkerInfoNone"))).append("\n");
				} else {
					strBuilder.append(
							getString(RUtils
											.getR("R.string.branchMapMarkerInfoATMtxt")))
							.append(" : ").append(temp[3]).append("\n");
				}

				// 전화연결 기능
				// 전화연결메뉴
				tempStr = null;

				if (!"".equals(temp[1])) {
					// Spaces are removed and ')' becomes '-', e.g. "02) 123 4567" becomes
					// "02-1234567".
					tempStr = temp[1].replace(" ", "").replace(")", "-");
					strBuilder.append(
							getString(RUtils
											.getR("R.string.branchMapMarkerInfoTel")))
							.append(" : ").append(tempStr);
				}

				// 전화 선택시 처리
				AlertDialog.Builder altMessage = new AlertDialog.Builder(
						BranchMapActivity.this);
				// Part 0, the branch name, is the dialog title.
				altMessage.setTitle(temp[0]);
				altMessage.setMessage(strBuilder.toString());
				altMessage.setPositiveButton(RUtils.getR("R.string.confirmBtn"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});

				// The call button exists only when a number was parsed; its listener reads tempStr
				// when clicked.
				if (tempStr != null) {
					altMessage.setNegativeButton(
									RUtils.getR("R.string.branchMapMarkerInfoTelBtn"),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent telIntent = new Intent(
													Intent.ACTION_CALL, Uri
															.parse("tel:"
																	+ tempStr));
											// Starts the call with request code 1; its result then
											// reaches onActivityResult like any other child.
											startActivityForResult(telIntent, 1);
										}
									});
				}
				altMessage.show();

			}
			// Returning true marks the tap as handled by this overlay.
			return true;
		}

		/**
		 * Exposes ItemizedOverlay's protected populate to the enclosing activity.
		 */
		public void mPopulate() {
			populate();
		}
	}

	public class MapTouchDetectorOverlay extends Overlay implements
			GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

		/**
		 * Feeds touch events to this overlay's own gesture callbacks.
		 */
		private GestureDetector gestureDetector = new GestureDetector(this);

		/**
		 * Note: The instance of OnGestureListener needs to be specified by
		 * constructor
		 */
		public MapTouchDetectorOverlay() {
			super();

			init();
		}

		public MapTouchDetectorOverlay(GestureDetector.OnGestureListener onGestureListener) {
			this();
			setOnGestureListener(onGestureListener);

			init();
		}

		// The hold is checked 1.5 seconds after touch down; a hold longer than 1.3 seconds counts as a long press
		private static final long LOOOOONG_PRESS_MILLI_SEC = 1500;
		/**
		 * Created in init; runs looongPressDetector on the thread that built the overlay.
		 */
		private Handler mHandler;
		private Runnable looongPressDetector = new Runnable() {
			public void run() {
				// longPressTime is the time of the latest touch event the detector did not
				// consume. Example: down at 0 ms with moves until 1400 ms gives 1400, above 1300,
				// so the press counts; lifting at 800 ms gives 800 and nothing happens.
				long touchHoldTime = longPressTime - touchStartTime;

				if (LOG.isDebug()) {
					LOG.debug("TouchHoldTime : " + touchHoldTime);
				}

				if (globalEvent != null
						&& touchHoldTime > (LOOOOONG_PRESS_MILLI_SEC - 200)) {
					if (LOG.isDebug()) {
						LOG.debug("loooooong press detected!");
					}

					float x = globalEvent.getX();
					float y = globalEvent.getY();

					// Converts the screen pixel of the last recorded event into a map point in
					// microdegrees.
					GeoPoint p = mapView.getProjection()
							.fromPixels((int) x, (int) y);

					// 지도 좌표 -> 경위도 처리
					Location tempLocation = new Location(bestProvider);
					// Back to degrees, e.g. 37500000 / 1E6 = 37.5.
					tempLocation.setLatitude((p.getLatitudeE6() / 1E6));
					tempLocation.setLongitude((p.getLongitudeE6() / 1E6));
					currentLocation = tempLocation;
					// Makes updateOverlay draw the selected-location icon instead of the device
					// icon.
					currentTypeHere = false;

					// Stops device updates so a later fix cannot replace the picked point; menu
					// item 2 registers them again.
					locationManager.removeUpdates(locationListener);
					
					// 선택 위치에 따른 정보 표시
					updateOverlay(currentLocation);

					// 현재 위치, 선택 위치에 대한 정보 표시(위치정보 텍스트/좌표 정보)
					showNowHere(p.getLatitudeE6() / 1E6,
							p.getLongitudeE6() / 1E6, true);
				}
			}
		};

		private void init() {
			// Clearing globalEvent means the check cannot fire until an event has been recorded.
			mHandler = new Handler();
			globalEvent = null;

			if (LOG.isDebug()) {
				LOG.debug("init Gesture listener");
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event, MapView mapView) {
			// Events the detector does not consume are recorded through onLongPress as the
			// candidate long-press position and time; returning false leaves panning to the map.
			boolean mBoolean = gestureDetector.onTouchEvent(event);

			if (mBoolean) {
				return true;
			} else {
				this.onLongPress(event);
				return false;
			}
		}

		private GestureDetector.OnGestureListener onGestureListener;

		private long touchStartTime;
		private long longPressTime;
		private MotionEvent globalEvent;

		/*
		 * ============================================================
		 * Gesture and double tap callbacks
		 * ============================================================
		 */
		public boolean onDown(MotionEvent e) {
			boolean retVal = false;

			// The no-argument constructor used by updateOverlay sets no delegate, so each down
			// stamps the start time and schedules the check 1500 ms later; earlier scheduled
			// checks are not removed.
			if (onGestureListener != null) {
				retVal = onGestureListener.onDown(e);
			} else {
				touchStartTime = System.currentTimeMillis();
				mHandler.postDelayed(looongPressDetector,
						LOOOOONG_PRESS_MILLI_SEC);
			}

			return retVal;
		}

		public boolean onDoubleTap(MotionEvent e) {

			// Zooms in one level; returning false lets other handlers see the event too.
			mapController.zoomIn();
			return false;
		}

		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean retVal = false;

			if (onGestureListener != null) {
				retVal = onGestureListener.onFling(e1, e2, velocityX,
						velocityY);
			}

			return retVal;
		}

		public void onLongPress(MotionEvent e) {
			if (onGestureListener != null) {
				onGestureListener.onLongPress(e);
			}

			// Called by the GestureDetector and by onTouchEvent for unconsumed events; the latest
			// event supplies the runnable's position.
			globalEvent = e;
			longPressTime = System.currentTimeMillis();
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// The start time moves 5000 ms ahead, so the pending check computes a negative hold
			// and ignores the gesture.
			touchStartTime = System.currentTimeMillis() + 5000; // just delay
																// the long
																// press

			if (onGestureListener != null) {
				onGestureListener.onScroll(e1, e2, distanceX,
						distanceY);
			}

			return false;
		}

		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		public void onShowPress(MotionEvent e) {
			if (onGestureListener != null) {
				onGestureListener.onShowPress(e);
			}
		}

		public boolean onSingleTapUp(MotionEvent e) {
			if (onGestureListener != null) {
				onGestureListener.onSingleTapUp(e);
			}

			return false;
		}

		/**
		 * @return the isLongpressEnabled
		 */
		public boolean isLongpressEnabled() {
			return gestureDetector.isLongpressEnabled();
		}

		/**
		 * @param isLongpressEnabled
		 *            the isLongpressEnabled to set
		 */
		public void setIsLongpressEnabled(boolean isLongpressEnabled) {
			gestureDetector.setIsLongpressEnabled(isLongpressEnabled);
		}

		/**
		 * @return the onGestureListener
		 */
		public GestureDetector.OnGestureListener getOnGestureListener() {
			return onGestureListener;
		}

		/**
		 * @param onGestureListener
		 *            the onGestureListener to set
		 */
		public void setOnGestureListener(
				GestureDetector.OnGestureListener onGestureListener) {
			this.onGestureListener = onGestureListener;
		}
	}

	/**
	 * Created during activity construction, so messages are handled on the main thread where
	 * overlays may be changed.
	 */
	final Handler getMapdataHandler = new Handler() {
		public void handleMessage(Message msg) {

			// 화면 종료 후 또는 이전 검색의 응답은 무시
			if (mapView == null || msg.arg1 != searchSeq) {
				return;
			}

			if (LOG.isDebug()) {
				LOG                      
						.debug("Handle! -> handleMessage(" + msg + ") ");
				LOG
						.debug("SUCCESS_KEY!!! -> "
								+ msg.getData().getBoolean("SUCCESS_KEY"));
			}

			// 응답데이터 존재여부 확인
			if (msg.getData().getBoolean("SUCCESS_KEY")) {
				int rId = 0;
				String resultType = msg.getData().getString("searchType");
				// msg.obj is the list returned by getMapData; the thread sends null when the call
				// threw.
				brList = (List<BranchInfoDTO>) msg.obj;

				// Uses the type echoed by the thread, so the icon matches the search the data came
				// from even if the menu changed searchType since; any other value leaves rId at 0.
				if ("0".equals(resultType)) { //점포검색
					rId = RUtils.getR("R.drawable.icon_branch");
				} else if ("1".equals(resultType)) { //ATM검색
					rId = RUtils.getR("R.drawable.icon_atm");
				}

				Drawable branchMarker = getResources().getDrawable(rId);

				 branchMarker.setBounds(0, 0,
				 branchMarker.getIntrinsicWidth(),
				 branchMarker.getIntrinsicHeight());
				 
				// Create the first Location Overlay
				overlayBranch = new LocationItemizedOverlay(
						branchMarker);
				overlayBranch.mPopulate();

				 for (BranchInfoDTO d : brList) {
				 // Y is read as latitude and X as longitude, both as decimal degrees scaled to
				 // microdegrees, e.g. "127.0" becomes 127000000.
				 Double geoLat = Double.parseDouble(d.getYCord()) * 1E6;
				 Double geoLng = Double.parseDouble(d.getXCord()) * 1E6;
				 GeoPoint tempGeoPoint = new GeoPoint(geoLat.intValue(),
				 geoLng.intValue());
				 
				 // ';' 구분자로 점포 정보 연결
				 StringBuilder sb = new StringBuilder();
				 // Field order is name, phone, address, hours, address2, which is the order onTap
				 // expects after splitting.
				 sb.append(d.getBussBrNm()).append(";") //
				 .append(d.getBussBrTelNo()).append(";")//
				 .append(d.getBussBrAdr()).append(";")//
				 .append(d.getTrscDrtm()).append(";")//
				 .append(d.getBussBrAdr2());
				 
				 OverlayItem overlayitem = new OverlayItem(tempGeoPoint,
				 "branch", sb.toString());
				 
				 overlayBranch.addOverlay(overlayitem);
				 }
			}
			
			// Toasts when the search failed with no earlier branch overlay, or when the returned
			// list was empty.
			if (overlayBranch == null || overlayBranch.size() < 1) { //응답 정보가 없거나 존재하지 않는 경우
				Toast.makeText(getApplicationContext(),
						
						RUtils.getR("R.string.branchMapNetworkErr"),
						Toast.LENGTH_LONG).show();
			}

			// On failure overlayBranch still holds the overlay from an earlier response, and that
			// one is added again.
			if (overlayBranch != null) {
				mapView.getOverlays().add(overlayBranch);
				mapView.postInvalidate();
			}

		}
	};

	private class GetMapDataThread extends Thread {
		private Double lat;
		private Double lng;
		private Handler tHandler;
		private String searchType;
		private String searchRange;
		/**
		 * Copies searchSeq when the thread object is built; later increments do not change it.
		 */
		private final int seq = searchSeq;

		public GetMapDataThread(Handler handler) {
			tHandler = handler;
		}

		public GetMapDataThread(Handler handler, Double iLat, Double iLng,
				String iType, String iRange) {
			this(handler);

			lat = iLat;
			lng = iLng;
			searchType = iType;
			searchRange = iRange;
		}

		public void run() {

			if (LOG.isDebug()) {
				LOG.debug("Thread start");
			}

			Bundle data = new Bundle();
			List<BranchInfoDTO> result = null;
			// Echoed back so the handler picks the icon for this search's type.
			data.putString("searchType", searchType);

			try {

				if (LOG.isDebug()) {
					LOG.debug("start of searching branch from "
									+ lat + " : " + lng
									+ " & searchType = " + searchType);
				}

				// The result goes to the handler with the message, which stores it in brList on
				// the UI thread.
				result = mapDataAction.getMapData(lat.toString(), lng
						.toString(), searchType, searchRange);

				// Reached only when getMapData returns without throwing.
				data.putBoolean("SUCCESS_KEY", true);

			} catch (Exception e) {
				if (LOG.isDebug()) {
					LOG.debug("Thread exception");
				}

				data.putBoolean("SUCCESS_KEY", false);

			} finally {
				try {
					if (LOG.isDebug()) {
						LOG.debug("Thread finally!");
					}

					// Sent from finally so the handler gets a message on success and failure
					// alike; arg1 carries seq for the staleness check.
					Message msg = tHandler.obtainMessage();
					msg.setData(data);
					msg.arg1 = seq;
					msg.obj = result;
					tHandler.sendMessage(msg);

					interrupt();
				} catch (Exception e) {
				}
			}
		}
	}

	// 모든 액티비티를 결과 요청으로 시작해 onActivityResult에서 종료 여부를 처리
	public void startActivity(Intent intent) {
		// Routes every startActivity call through startActivityForResult with request code 10000,
		// so each child's result reaches onActivityResult.
		super.startActivityForResult(intent, 10000);
	}

	/**
	 * 자식 액티비티 결과에 따라 앱 종료 처리
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent dt) {
		super.onActivityResult(requestCode, resultCode, dt);
		// Every child result, whatever its request code, is handed to AppUtils.terminateApp with
		// its result code.
		AppUtils.terminateApp(this, resultCode);
	}
}
