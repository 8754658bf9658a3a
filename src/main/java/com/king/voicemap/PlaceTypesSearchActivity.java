/*
 * Lets the user pick a place category and hands the choice to the nearby-places screen through
 * static fields of VoiceMapApplication. Categories come from a built-in list read from string
 * arrays, or from custom types the user adds, which are kept in a database. Setup builds the
 * built-in list once, decoding an icon for each entry from a drawable named after its code. Typing
 * in the search box swaps the grid's adapter between the full list and a filtered copy, and the
 * defaultListShown flag records which list a click must index into. An options item opens a dialog
 * that stores a new custom type and reloads the custom grid, and banner ads are reconsidered on
 * every resume according to stored preferences.
 */
package com.king.voicemap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.king.voicemap.adapter.PlaceMenuAdapter;
import com.king.voicemap.adapter.PlaceMenuListAdapter;
import com.king.voicemap.adapter.PlaceMenuRowAdapter;
import com.king.voicemap.route.BitmapItem;
import com.king.voicemap.route.IconItem;
import com.shared.prefs.store.AppPrefs;
import com.zalneren.FavouritesStore;
import com.twowaygridview.TwoWayGridView;

import java.util.ArrayList;

public class PlaceTypesSearchActivity extends AppCompatActivity
{
	String TAG = "PlaceTypesSearchActivity";
	/**
	 * Static reference set in setupViews and passed to the consent check. onDestroy clears it only
	 * if it still points to this instance, so a newer instance's reference survives.
	 */
	public static Activity currentActivity;
	
	// Place Type Database 
	FavouritesStore placeTypeDatabase;
	
	// AddPlace Type Dialog
	Dialog addPlaceTypeDialog;
	Button addButton, cancelButton;
	TextView dialogHeader,dialogMessage;
	EditText placeTypeInput;
	
	String typedName,typedCode,typedDisplayName;
	
	// AdMob Banner	
	RelativeLayout adContainer;
	AdRequest adRequest;
	Typeface typeface;
	
	// Toolbar
	ActionBar actionBar;
	TextView toolbarTitle;
	
	EditText searchInput;
	GridView placeTypesGrid;
	TextView placeTypesLabel;

	/**
	 * Parallel arrays: index i of the codes pairs with index i of the names. The names array must
	 * be at least as long as the codes array, or the setup loop throws.
	 */
	String[] placeTypeCodes     = null;
	String[] placeTypeNames     = null;
    BitmapItem currentPlaceType = null;	
	ArrayList<BitmapItem> placeTypes         = new ArrayList<BitmapItem>();
	/**
	 * Holds the matches for the current search term. The click handler indexes this list while
	 * defaultListShown is false.
	 */
	ArrayList<BitmapItem> filteredPlaceTypes = new ArrayList<BitmapItem>();
	PlaceMenuListAdapter defaultAdapter;
	PlaceMenuRowAdapter searchAdapter;
	
	RelativeLayout customPlaceTypesLayout;
	TextView customPlaceTypesLabel;
	PlaceMenuAdapter customAdapter;
	TwoWayGridView customPlaceTypesGrid;
	ArrayList<IconItem> customPlaceTypes = new ArrayList<IconItem>();
	
	String selectedCode,selectedName;
	Animation buttonAnimation;
	/**
	 * True while the grid shows the full list. It decides which list a clicked position refers to.
	 */
	boolean defaultListShown = true;
	
	/**
	 * Must run before the other helpers, since it opens the database and looks up every view they
	 * use.
	 */
	private void setupViews() 
	{
		setContentView(R.layout.activity_place_type_search);
		currentActivity = PlaceTypesSearchActivity.this;
		
		typeface = Typeface.createFromAsset(getAssets(),VoiceMapApplication.fontFileName);
		
		placeTypeDatabase = new FavouritesStore(this);
		placeTypeDatabase.open();		

		buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.button_push);
		
		setupToolbar();
		searchInput = findViewById(R.id.placesearch_et_place_types);
		searchInput.setTypeface(typeface);		
		
		placeTypesGrid = findViewById(R.id.placesearch_place_types_gridview);
		placeTypesLabel = findViewById(R.id.placesearch_lbl_place_types);
		placeTypesLabel.setTypeface(typeface);
		
		customPlaceTypesLayout = findViewById(R.id.placesearch_rel_custom_place_types);
		customPlaceTypesLayout.setVisibility(View.GONE);
		customPlaceTypesLabel = findViewById(R.id.placesearch_lbl_custom_place_types);
		customPlaceTypesLabel.setTypeface(typeface);
		
		customPlaceTypesGrid = findViewById(R.id.placesearch_twoway_grid_custom_place_types);
		customPlaceTypesGrid.setVisibility(View.GONE);
		
		
		placeTypeCodes = this.getResources().getStringArray(R.array.place_type);
		placeTypeNames = this.getResources().getStringArray(R.array.place_type_name);
		
		
		Bitmap placeTypeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.bank);
		
		placeTypes.clear();
		for(int i=0;i<placeTypeCodes.length;i++)
		{
			currentPlaceType = new BitmapItem();
			// Codes are 1-based positions, so the first array entry gets code 1.
			currentPlaceType.code =  i+1;
			currentPlaceType.title = placeTypeCodes[i].toString().trim();
			currentPlaceType.description = placeTypeNames[i].toString().trim();
			
			
			int imgResId = 0;
			String curPlaceCode = placeTypeCodes[i].toString().trim();
			// The place code doubles as a drawable name. getIdentifier returns 0 when no drawable
			// has that name.
			imgResId = getResources().getIdentifier(curPlaceCode, "drawable",getPackageName());
			placeTypeIcon = BitmapFactory.decodeResource(getResources(), imgResId);
			currentPlaceType.image = placeTypeIcon;
			placeTypes.add(currentPlaceType);
		}
		
		if(placeTypes.size() > 0) 
		{
			// Exposes the same list object through a static field, so later changes to placeTypes
			// are visible there too.
			VoiceMapApplication.primaryRoutes = placeTypes;
			
			defaultAdapter = new PlaceMenuListAdapter(this, R.layout.place_menu_row_layout, VoiceMapApplication.primaryRoutes);
			placeTypesGrid.setAdapter(defaultAdapter);
		}
		
		loadCustomPlaceTypes();
		
		
		searchInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable editable)
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s,int start,int count,int after)
			{
			}
			
			@Override
			public void onTextChanged(CharSequence s,int start,int before,int count)
			{
				// Runs on every edit, including the clearing done in openNearbyPlaces. An empty
				// term restores the full list.
				String searchTerm = String.valueOf(s);
				filterPlaceTypes(searchTerm);
			}
		});
		
		
		placeTypesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapter,View view,int itemIndex,long id)
			{
				view.startAnimation(buttonAnimation);
				// itemIndex is only meaningful against the list whose adapter is installed.
				// filterPlaceTypes keeps this flag and the adapter in step.
				if(defaultListShown)
				{
					selectedCode = placeTypes.get(itemIndex).title.trim();
					selectedName = placeTypes.get(itemIndex).description.trim();
				}
				else if(!defaultListShown)
				{
					selectedCode = filteredPlaceTypes.get(itemIndex).title.trim();
					selectedName = filteredPlaceTypes.get(itemIndex).description.trim();
				}
				
				
				// These static fields carry the selection to the nearby-places screen, so they are
				// set before it starts.
				VoiceMapApplication.searchKeyword = selectedCode.trim();
				VoiceMapApplication.searchTitle = selectedName.trim();
				
				Log.e("Place Type :- ", "Place Type Code :: "+selectedCode + "\nPlace Type Name :: "+selectedName);
				openNearbyPlaces();
			}
		});
		
		
		customPlaceTypesGrid.setOnItemClickListener(new com.twowaygridview.TwoWayAdapterView.OnItemClickListener()
		{	
			@Override
			public void onItemClick(com.twowaygridview.TwoWayAdapterView<?> parent, View view, int itemIndex, long id)
			{
				view.startAnimation(buttonAnimation);
				// Custom items keep the code in title and the display name in subtitle.
				selectedCode = customPlaceTypes.get(itemIndex).title.trim();
				selectedName = customPlaceTypes.get(itemIndex).subtitle.trim();
				
				VoiceMapApplication.searchKeyword = selectedCode.trim();
				VoiceMapApplication.searchTitle = selectedName.trim();
				
				openNearbyPlaces();
			}
		});
	}
	
	// Filter list by entered term
	private void filterPlaceTypes(String searchTerm)
	{
		try
		{
			filteredPlaceTypes.clear();

			if(searchTerm.length() > 0)
			{
				for(int j = 0; j < placeTypes.size(); j++)
				{
					// Case-insensitive substring match on the display name, not the code. For
					// example, term "Ba" lower-cases to "ba" and matches a description "Bank"
					// through "bank".
					if(placeTypes.get(j).description.trim().toLowerCase().contains(searchTerm.toLowerCase()))
						filteredPlaceTypes.add(placeTypes.get(j));
				}
			}
			else
			{
				filteredPlaceTypes.clear();
			}
			
			Log.e("Search data size: ", Integer.toString(filteredPlaceTypes.size()));
			VoiceMapApplication.alternateRoutes = filteredPlaceTypes;
			// When nothing matches, the grid falls back to the full list instead of showing an
			// empty grid, and the flag returns to true.
			if(filteredPlaceTypes.size() > 0)
			{ 
				defaultListShown = false;
				searchAdapter = new PlaceMenuRowAdapter(this, R.layout.place_menu_row_layout, filteredPlaceTypes);				
				placeTypesGrid.setAdapter(searchAdapter);
			}
			else 
			{
				defaultListShown = true;
				defaultAdapter = new PlaceMenuListAdapter(this,R.layout.place_menu_row_layout,placeTypes);
				placeTypesGrid.setAdapter(defaultAdapter);
			}
		}
		catch(Exception e)
		{
			Log.e("SearchData ", e.getMessage());
			e.printStackTrace();
		}
	}
	
	
	
	private void openNearbyPlaces()
	{
		// startActivity returns at once, so the flag ends true. Clearing the search box then
		// re-filters the grid back to the full list.
		defaultListShown = false;
		Intent openPlacesIntent = new Intent(PlaceTypesSearchActivity.this, NearByPlacesAdsActivity.class);
		startActivity(openPlacesIntent);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
		
		defaultListShown = true;
		searchInput.setText("");
	}
	
	
	private void setupToolbar()
    {
		Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
		toolbarTitle = findViewById(R.id.toolbar_title);
		toolbarTitle.setTypeface(typeface);
		toolbarTitle.setText("Place Types");
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
    }
	
	
	private void showAddPlaceTypeDialog()
	{
		// A fresh dialog is built on each call, and its views replace the fields of any earlier
		// one.
		addPlaceTypeDialog = new Dialog(PlaceTypesSearchActivity.this, R.style.TransparentBackground);
		addPlaceTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		addPlaceTypeDialog.setContentView(R.layout.dialog_add_place_type);

		addButton = addPlaceTypeDialog.findViewById(R.id.dialog_placetype_btn_add);
		cancelButton = addPlaceTypeDialog.findViewById(R.id.dialog_placetype_btn_cancel);
		dialogHeader = addPlaceTypeDialog.findViewById(R.id.dialog_placetype_txt_header);
		dialogMessage = addPlaceTypeDialog.findViewById(R.id.dialog_placetype_txt_message);
		placeTypeInput = addPlaceTypeDialog.findViewById(R.id.dialog_placetype_et_placetype);
		
		typeface = Typeface.createFromAsset(getAssets(), VoiceMapApplication.fontFileName);
		addButton.setTypeface(typeface);
		cancelButton.setTypeface(typeface);
		dialogHeader.setTypeface(typeface);
		dialogMessage.setTypeface(typeface);
		
		addButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				typedName = placeTypeInput.getText().toString().trim();
				if(typedName.length() > 0)
				{
					// The stored code is the lower-cased name with each whitespace character
					// turned into an underscore: "Gas Station" becomes "gas_station". The trimmed
					// text as typed is kept as the display name.
					typedCode = typedName.toLowerCase().trim();
					typedCode = typedCode.replaceAll("\\s", "_");
					typedDisplayName = typedName.trim();
					placeTypeDatabase.addCustomPlaceType(typedCode, typedDisplayName);
					AppUtils.showLongToast(PlaceTypesSearchActivity.this, "Place type added successfully...");
					
					// Reloads from the database so the new type appears in the custom grid at
					// once.
					loadCustomPlaceTypes();
				}
				else 
				{
					AppUtils.showWarningToast(PlaceTypesSearchActivity.this, "Please enter place...");
				}
				
				// The dialog closes in both branches, so after an empty entry the user must reopen
				// it from the menu.
				addPlaceTypeDialog.dismiss();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				addPlaceTypeDialog.dismiss();
			}
		});
		
		addPlaceTypeDialog.show();
	}
	
	private void loadCustomPlaceTypes()
	{
		// Replaces the list object, so the click handler reads the same list the new adapter
		// shows. On an empty result only the outer layout is hidden.
		customPlaceTypes = (ArrayList<IconItem>) placeTypeDatabase.getCustomPlaceTypes();
		if(customPlaceTypes.size() > 0)
		{
			customPlaceTypesLayout.setVisibility(View.VISIBLE);
			customPlaceTypesGrid.setVisibility(View.VISIBLE);
			customAdapter = new PlaceMenuAdapter(PlaceTypesSearchActivity.this, R.layout.place_custom_menu_row_layout, customPlaceTypes);
			customPlaceTypesGrid.setAdapter(customAdapter);
		}
		else 
		{
			customPlaceTypesLayout.setVisibility(View.GONE);
		}
	}
	
	
	// Load AdMob Banners
	private void loadAdsIfAllowed()
	{
		// Hide the ad views if ads are removed or no network is available
		if(AppPrefs.getInstance().getBoolean("REMOVE_ADS", false) || (!AppUtils.isNetworkAvailable(this)))
		{
            hideAdContainer();
		}
		else
		{
			// Checking if EEA user or not. If it's an EEA user, checking whether it's consent is set or not
			if(AppPrefs.getInstance().getBoolean("EEA_USER", false) && !AppPrefs.getInstance().getBoolean("ADS_CONSENT_SET", false))
			{
				AppUtils.checkConsent(PlaceTypesSearchActivity.this, currentActivity);
			}
			else
			{
				loadAdsIfPlayStoreUser();
			}
		}
	}
	
	
	// Check if user is play store user or not. Show / hide ads accordingly 
	private void loadAdsIfPlayStoreUser()
	{
		// The banner is shown only when this flag is stored as true. Otherwise, including when it
		// was never stored, the container is hidden.
		if(AppPrefs.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false))
		{
			showAdBanner();
		}
		else
		{
			hideAdContainer();
		}
	}
	
	private void hideAdContainer()
	{
		adContainer = findViewById(R.id.ad_layout);
		adContainer.setVisibility(View.GONE);
	}
	
	
	private void showAdBanner()
	{
		Bundle extras = new Bundle();
	    // The "npa" extra set to "1" asks AdMob for non-personalized ads. The bundle is attached
	    // only when the preference below is set.
	    extras.putString("npa", "1");
	    
		
	    if(AppPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
	    {
	    	adRequest = new AdRequest.Builder()
	            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
				.build();
	    }
	    else
	    {
	    	adRequest = new AdRequest.Builder().build();
	    }
		
		adContainer = findViewById(R.id.ad_layout);
		adContainer.setVisibility(View.VISIBLE);
			
		AdView adView = new AdView(PlaceTypesSearchActivity.this);
		adView.setAdSize(createAdSize());
		adView.setAdUnitId(VoiceMapApplication.shareText);
		adView.loadAd(adRequest);
		// The banner of an earlier resume is replaced, not stacked.
		adContainer.removeAllViews();
		adContainer.addView(adView);
	}
	
	
	private AdSize createAdSize()
	{
	    Display display = getWindowManager().getDefaultDisplay();
	    DisplayMetrics outMetrics = new DisplayMetrics();
	    display.getMetrics(outMetrics);

	    float widthPixels = outMetrics.widthPixels;
	    float density = outMetrics.density;

	    // Banner width in dp. For example, a 1080 px wide screen at density 2.75 gives 392.7,
	    // truncated to 392.
	    int adWidth = (int) (widthPixels / density);
	    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
	
	// Close activity
	private void closeActivity()
	{
		finish();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		closeActivity();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setupViews();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Closes the database opened in setupViews.
		placeTypeDatabase.close();
		if(currentActivity == this)
		{
			currentActivity = null;
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    // Inflate the menu items for use in the action bar
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.places_type_menu, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch(item.getItemId())
		{
			// Both handled items still fall through to the superclass, whose result is returned.
			case R.id.place_type_menu_addcategory:
				showAddPlaceTypeDialog();
				break;
				
			case android.R.id.home:
				closeActivity();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Ads are re-evaluated on every resume, so changed remove-ads, network or consent state
		// takes effect on return to this screen.
		loadAdsIfAllowed();
	}
}
