/*
 * Lets the user type or pick a place and posts the choice on the EventBus as an
 * ActivityResultHolder, then leaves through the host's back handling. onCreateView builds the
 * toolbar and list, reads the incoming place from savedArgs and starts LocationHelper. The helper
 * answers through the LocationCallback methods, and each answer fills one group of adapter items.
 * Every text change reruns search, so the list follows the field, and the helper is released when
 * the view is destroyed.
 */
package com.evmerel.calendar.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.CalendarBaseFragment;
import com.evmerel.calendar.R;
import com.evmerel.calendar.location.LocationCallback;
import com.evmerel.calendar.location.LocationHelper;
import com.evmerel.calendar.location.LocationInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import calendar.permission.PermissionProxy;

/**
 * The editor's place page. The field holds the typed place ("location"); below it are the typed
 * name, the current location and the home and company places, then the recent places and the
 * places the location service finds for the text. Save or a tapped place goes back to the editor
 * as request 2 with "location" and its place data "location_lbs".
 */
public class LocationFragment extends CalendarBaseFragment implements LocationCallback {
    /**
     * Carried in every posted ActivityResultHolder.
     */
    private static final int REQUEST_LOCATION = 2;
    private EditText inputEdit;
    private LocationRecycleAdapter adapter;
    private LocationHelper locationHelper;
    // The place the editor handed in; Save keeps its coordinates while its name is unchanged.
    private LocationInfo givenInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When an earlier view is reused, none of the setup below runs again, so listeners and the
        // helper are not rebuilt.
        if (removeContentView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_location, null);
        toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setCenterTitleText(getString(R.string.add_location_label));
        toolbar.setEditMode(true);
        toolbar.setLeftButtonText(getString(R.string.discard_label));
        // Discard goes back without posting any result.
        toolbar.setLeftButtonClickListener(v -> hostActivity.onBackPressed());
        toolbar.setRightButtonText(getString(R.string.save_label));
        toolbar.setRightButtonClickListener(v -> returnTypedLocation());

        adapter = new LocationRecycleAdapter(hostActivity);
        // A null item from getItemAt is ignored by returnLocation.
        adapter.setItemClickCallback((view, position) -> returnLocation(adapter.getItemAt(position)));
        RecyclerView listView = contentView.findViewById(R.id.location_list);
        listView.setLayoutManager(new LinearLayoutManager(hostActivity));
        listView.setAdapter(adapter);

        locationHelper = new LocationHelper(this);
        locationHelper.init(hostActivity);
        // With no savedArgs, both values stay null and the page opens with an empty search.
        String location = savedArgs == null ? null : savedArgs.getString("location");
        givenInfo = savedArgs == null ? null : (LocationInfo) savedArgs.getSerializable("location_lbs");
        inputEdit = contentView.findViewById(R.id.location_input);
        // The watcher is attached before setText below, so setting a given place fires
        // afterTextChanged and runs the search; that is why that branch does not call search
        // itself.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        // With no starting text there is no text change to trigger a search, so an empty search is
        // run directly.
        if (TextUtils.isEmpty(location)) {
            search("");
        } else {
            inputEdit.setText(location);
            // Puts the caret after the given name.
            inputEdit.setSelection(location.length());
        }
        // Current-location updates start only when location permission is already granted.
        if (PermissionProxy.hasLocationPermission(hostActivity)) {
            locationHelper.startLocationUpdates(hostActivity);
        }
        // Home and company answers arrive through onSceneLocationResult.
        locationHelper.requestSceneLocation(hostActivity, "home");
        locationHelper.requestSceneLocation(hostActivity, "company");
        return contentView;
    }

    // The typed name heads the list; recent places and the service's places follow the text.
    private void search(String text) {
        // The trimmed text feeds all three lookups, so spaces alone behave like an empty field.
        adapter.setSelectedLocationName(text.trim());
        locationHelper.searchLatestLocation(hostActivity, text.trim());
        locationHelper.searchMoreLocations(text.trim());
    }

    private void returnTypedLocation() {
        String text = inputEdit.getText().toString().trim();
        // A changed name, or no given place, builds a new place with only a name and an empty
        // address; an empty field still returns a place named "".
        if (givenInfo != null && TextUtils.equals(text, givenInfo.getName())) {
            returnLocation(givenInfo);
            return;
        }
        LocationInfo info = new LocationInfo();
        info.setName(text);
        info.setFormatAddress("");
        returnLocation(info);
    }

    private void returnLocation(LocationInfo info) {
        if (info == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("location", info.getName());
        intent.putExtra("location_lbs", info);
        // The result is posted before the page is left.
        EventBus.getDefault().post(new ActivityResultHolder(REQUEST_LOCATION, Activity.RESULT_OK, intent));
        hostActivity.onBackPressed();
    }

    @Override
    public void onMoreLocationsResult(int code, ArrayList<LocationInfo> locationInfos) {
        // A nonzero code passes null, which replaces the earlier results instead of keeping them.
        adapter.setTertiaryItems(code == 0 ? locationInfos : null);
    }

    @Override
    public void onSearchResult(int code, ArrayList<LocationInfo> searchLocations) {
        adapter.setSecondaryItems(code == 0 ? searchLocations : null);
    }

    @Override
    public void onStaticMapResult(int code, String imagePath) {
    }

    @Override
    public void onCurrentLocationResult(int code, LocationInfo result) {
        // A failed lookup leaves the located row as it was.
        if (code == 0 && result != null) {
            adapter.updateLocatedItem(result);
        }
    }

    @Override
    public void onSceneLocationResult(int code, String scene, LocationInfo result) {
        // Any non-null place is added whatever the code or scene.
        if (result != null) {
            adapter.addPrimaryItem(result);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a destroyed view whose helper was never created.
        if (locationHelper != null) {
            locationHelper.release();
        }
    }
}
